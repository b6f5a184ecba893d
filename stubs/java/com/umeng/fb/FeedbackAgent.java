/*
 * Stand-in for Umeng's feedback SDK (not served by any registry). The feedback screen is the
 * vendor's service: here it only records that it was opened.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback opened from " + context.getPackageName());
	}
}
