package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;
import dino.EasyPay.bank.BankCatalog;

/**
 * Submits the card number typed into the inline field of the type3_v14 screen.
 */
class Mobile3Type3SubmitListener implements View.OnClickListener {
	final Pay_Mobile3_type3_v14 owner;

	Mobile3Type3SubmitListener(Pay_Mobile3_type3_v14 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The text is taken as displayed, so any spaces inserted by the formatting watcher stay in
		// cardNo.
		owner.savedState.payInfo.cardNo = owner.inputView.getText().toString();
		owner.savedState.payInfo.cardType = BankCatalog.getCardType(0);
		owner.savedState.payInfo.flag = "0";
		owner.savedState.payInfo.track = "";

		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {
			owner.new CheckCardTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}
}
