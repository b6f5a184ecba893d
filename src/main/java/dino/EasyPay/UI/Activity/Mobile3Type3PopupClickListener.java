/*
 * Opens cardDialog for Pay_Mobile3_type3_v15. The CardInputDialog is created and keyboardListener
 * attached only on the first click, so later clicks reuse the same dialog.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.UI.CustomWidget.CardInputDialog;

class Mobile3Type3PopupClickListener implements View.OnClickListener {
	final Pay_Mobile3_type3_v15 owner;

	Mobile3Type3PopupClickListener(Pay_Mobile3_type3_v15 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.cardDialog == null) {
			owner.cardDialog = new CardInputDialog(owner.appContext);
			owner.cardDialog.setListener(owner.keyboardListener);
		}
		owner.cardDialog.show();
	}
}
