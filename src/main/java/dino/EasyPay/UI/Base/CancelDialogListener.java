/*
 * Button handler for BaseActivity's network dialog; any click simply cancels the dialog.
 */
package dino.EasyPay.UI.Base;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	CancelDialogListener(BaseActivity activity_)
	{
		activity = activity_;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
