/*
 * Dialog button handler that only dismisses its dialog; Home uses it for the guest prompt's
 * decline button.
 */
package dino.ShiFuTong;

import android.content.DialogInterface;

/** 主页登录账户时，选择不登录 */
class DismissListener implements DialogInterface.OnClickListener {
	
	final Home home;

	DismissListener(Home h) {
		home = h;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
