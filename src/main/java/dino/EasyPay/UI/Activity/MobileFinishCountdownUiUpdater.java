/*
 * Runs on the UI thread to write the current countdown value into the resend label, using the
 * pay_mobile_resends format string.
 */
package dino.EasyPay.UI.Activity;

import dino.EasyPay.R;

class MobileFinishCountdownUiUpdater implements Runnable {
	final MobileFinishCountdownTask owner;

	MobileFinishCountdownUiUpdater(MobileFinishCountdownTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.resendView.setText(owner.owner.getString(R.string.pay_mobile_resends, owner.owner.countdown));
	}
}
