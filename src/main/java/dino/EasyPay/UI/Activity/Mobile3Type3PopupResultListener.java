/*
 * Receives the number entered in the CardInputDialog for Pay_Mobile3_type3_v15 and dismisses that
 * dialog. It fills savedState.cardInfo as a credit card with type "0" and an empty effectDate. It
 * then runs CardSelectTask when ensureNetwork reports the network is ready.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.CardInputDialog.CardNumberListener;
import dino.EasyPay.support.BankCatalog;

class Mobile3Type3PopupResultListener implements CardNumberListener {
	final Pay_Mobile3_type3_v15 owner;

	Mobile3Type3PopupResultListener(Pay_Mobile3_type3_v15 owner) {
		this.owner = owner;
	}

	@Override
	public void onCardNumberEntered(String number) {
		owner.cardDialog.dismiss();

		owner.savedState.cardInfo.cardNo = number;
		owner.savedState.cardInfo.typeName = BankCatalog.getCardType(BankCatalog.CARD_CREDIT);
		owner.savedState.cardInfo.type = "0";
		owner.savedState.cardInfo.effectDate = "";

		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {
			owner.new CardSelectTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}
}
