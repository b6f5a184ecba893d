/*
 * Dialog button handler for Regist that just dismisses the dialog whose button was clicked.
 */
package dino.EasyPay.UI.Activity;

import android.content.DialogInterface;

class RegistDismissListener implements DialogInterface.OnClickListener {
	final Regist owner;
	
	RegistDismissListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
