/*
 * Tap handler for Home's fullscreen thumbnail that dismisses the dialog it was built with; the
 * stored Home reference is never read.
 */
package dino.ShiFuTong;

import android.app.Dialog;
import android.view.View;

class HomeThumbnailDismissListener implements View.OnClickListener {
	
	final Home home;
	private final Dialog dialog;

	HomeThumbnailDismissListener(Home h,
			Dialog d
			) {
		home = h;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
