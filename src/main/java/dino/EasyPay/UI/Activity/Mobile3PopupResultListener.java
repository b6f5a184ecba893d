/*
 * Receives a card number typed into the CardInputDialog and closes that dialog. It records the
 * number in savedState.cardInfo as a credit card with type "0" and an empty effective date. It
 * then starts CardInfoTask, but only if ensureNetwork reports the network is ready.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.CardInputDialog.CardNumberListener;
import dino.EasyPay.support.BankCatalog;

class Mobile3PopupResultListener implements CardNumberListener {
	final Pay_Mobile3_type2 owner;
	
	Mobile3PopupResultListener(Pay_Mobile3_type2 owner){
		this.owner = owner;
	}

	@Override
	public void onCardNumberEntered(String number) {
		owner.dialog.dismiss();
		
		owner.savedState.cardInfo.cardNo = number;
		owner.savedState.cardInfo.typeName = BankCatalog.getCardType(BankCatalog.CARD_CREDIT);
		owner.savedState.cardInfo.type = "0";
		owner.savedState.cardInfo.effectDate = "";

		boolean networkReady = owner.ensureNetwork();
		if(networkReady){
			owner.new CardInfoTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}
}
