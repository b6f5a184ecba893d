/*
 * Neutral button of the shop-submit confirmation built by RegistSubmitListener: it closes the
 * dialog without sending anything.
 */
package dino.EasyPay.UI.Activity;

import android.content.DialogInterface;

class RegistSubmitBackListener implements DialogInterface.OnClickListener {
	final RegistSubmitListener owner;
	
	RegistSubmitBackListener(RegistSubmitListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
