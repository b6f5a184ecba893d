/*
 * Reacts to headset card-reader events for the Pay_Mobile3_type2 screen. A swiped card number is
 * stored in the owner's savedState.cardInfo as a credit card, with the reader's extra string as
 * effectDate and an empty cvv. When the network is available, the number is then passed on to
 * CardInfoTask. Plug-in and plug-out events swap the hint views, note text and icon.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;
import dino.EasyPay.HeadSet.HeadSetScreenManager.CardReaderCallback;
import dino.EasyPay.support.BankCatalog;

class Mobile3CardCallback implements CardReaderCallback {
	final Pay_Mobile3_type2 owner;
	
	Mobile3CardCallback(Pay_Mobile3_type2 owner){
		this.owner = owner;
	}
	
	@Override
	public void onCardRead(String cardNo, String extra) {
		owner.showMessage("刷卡成功，您的卡号是：" + cardNo);

		owner.savedState.cardInfo.cardNo = cardNo;
		owner.savedState.cardInfo.effectDate = extra;
		owner.savedState.cardInfo.typeName = BankCatalog.getCardType(BankCatalog.CARD_CREDIT);
		owner.savedState.cardInfo.type = "0";
		owner.savedState.cardInfo.cvv = "";

		// When ensureNetwork returns false, no task is started, but the card details stay stored
		// in savedState.
		boolean networkReady = owner.ensureNetwork();
		if(networkReady){
			owner.new CardInfoTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}

	@Override
	public void onPlugOut() {
		owner.hideView(owner.hintText);
		owner.hideView(owner.explainText);
		owner.dismissDialog();
		owner.noteText.setText(R.string.pay_mobile_step3_pullout);
		owner.iconText.setBackgroundResource(R.drawable.icon_plugout);
	}

	@Override
	public void onPlugIn() {
		owner.showView(owner.hintText);
		owner.hideView(owner.explainText);
		owner.noteText.setText(R.string.pay_mobile_step3_plugged);
		owner.iconText.setBackgroundResource(R.drawable.icon_plugin);
	}

	@Override
	public void onCardError(String cause) {}
}
