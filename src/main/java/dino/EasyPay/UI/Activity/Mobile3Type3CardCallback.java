/*
 * Handles headset card-reader events for Pay_Mobile3_type3_v15. A read card number fills
 * savedState.cardInfo as a credit card, with the reader's extra string as effectDate and an empty
 * cvv, and CardSelectTask runs if the network is ready. Plug-out closes any open dialog, and both
 * plug events update the note text and icon.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;
import dino.EasyPay.HeadSet.HeadSetScreenManager.CardReaderCallback;
import dino.EasyPay.support.BankCatalog;

class Mobile3Type3CardCallback implements CardReaderCallback {
	final Pay_Mobile3_type3_v15 owner;

	Mobile3Type3CardCallback(Pay_Mobile3_type3_v15 owner) {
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

		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {
			owner.new CardSelectTask(owner.appContext, R.string.proc_check_card, owner.loadingDialog).execute();
		}
	}

	@Override
	public void onPlugOut() {
		owner.dismissDialog();
		owner.noteView.setText(R.string.pay_mobile_step3_pullout);
		owner.iconView.setBackgroundResource(R.drawable.icon_plugout);
	}

	@Override
	public void onPlugIn() {
		owner.noteView.setText(R.string.pay_mobile_step3_plugged);
		owner.iconView.setBackgroundResource(R.drawable.icon_plugin);
	}

	@Override
	public void onCardError(String cause) {}
}
