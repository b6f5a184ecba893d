/*
 * Closes the owning card input dialog, which also hides the soft keyboard, when the cancel view is
 * clicked.
 */
package dino.EasyPay.UI.CustomWidget;

import android.view.View;

class CardInputCancelListener implements View.OnClickListener{
	
	final CardInputDialog owner;
	
	CardInputCancelListener(CardInputDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.dismiss();
	}

}
