/*
 * Stand-in for Umeng's update SDK (not served by any registry). There is no update service here,
 * so every check answers as the service does when nothing newer exists: status 1 (no update).
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	/**
	 * Ignored here; Umeng then checks only on Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
