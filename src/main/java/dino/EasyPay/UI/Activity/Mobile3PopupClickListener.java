/*
 * Opens the manual card-number dialog for Pay_Mobile3_type2. The dialog is created and given its
 * listener on the first click, and the same instance is reused on later clicks.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.UI.CustomWidget.CardInputDialog;

class Mobile3PopupClickListener implements View.OnClickListener {
	final Pay_Mobile3_type2 owner;

	Mobile3PopupClickListener(Pay_Mobile3_type2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.dialog == null) {
			owner.dialog = new CardInputDialog(owner.appContext);
			owner.dialog.setListener(owner.dialogListener);
		}
		owner.dialog.show();
	}
}
