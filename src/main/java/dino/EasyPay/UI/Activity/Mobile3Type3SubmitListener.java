/*
 * Submits the card number typed straight into the input field of Pay_Mobile3_type3_v14. The field
 * text becomes cardNo, stored as a credit card with type "0" and an empty effectDate, and
 * CardQueryTask then checks it if the network is ready.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;
import dino.EasyPay.support.BankCatalog;

class Mobile3Type3SubmitListener implements View.OnClickListener {
	final Pay_Mobile3_type3_v14 owner;

	Mobile3Type3SubmitListener(Pay_Mobile3_type3_v14 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The spaces inserted by the formatting watcher are removed from cardNo.
		owner.savedState.cardInfo.cardNo = owner.inputView.getText().toString().replace(" ", "");
		owner.savedState.cardInfo.typeName = BankCatalog.getCardType(BankCatalog.CARD_CREDIT);
		owner.savedState.cardInfo.type = "0";
		owner.savedState.cardInfo.effectDate = "";

		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {
			owner.new CardQueryTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}
}
