/* Stand-in for Umeng's update SDK (not served by any registry): only the members this app calls. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse response);
}
