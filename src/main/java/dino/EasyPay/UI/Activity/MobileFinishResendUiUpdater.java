/*
 * UI-thread step of MobileFinishResendCountdown that shows the outer activity's current countdown
 * in resendView, using the pay_mobile_resends format.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;

class MobileFinishResendUiUpdater implements Runnable {
	final MobileFinishResendCountdown owner;

	MobileFinishResendUiUpdater(MobileFinishResendCountdown owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.outer.resendView.setText(owner.owner.outer.getString(R.string.pay_mobile_resends, owner.owner.outer.countdown));
	}
}
