/* Stand-in for Umeng's update SDK (not served by any registry): the reply of an update check. */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate = false;
}
