/*
 * Main's counterpart of HomeThumbnailDismissListener: a tap dismisses the fullscreen thumbnail
 * dialog, and the Main reference is only stored.
 */
package dino.ShiFuTong;

import android.app.Dialog;
import android.view.View;

class ThumbnailDismissListener implements View.OnClickListener {
	
	final Main main;
	private final Dialog dialog;

	ThumbnailDismissListener(Main m, Dialog d) {
		main = m;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
