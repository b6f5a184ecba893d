package dino.EasyPay.UI.Activity;

import android.view.View;

/**
 * Resend button. It is active only while resendEnabled is true.
 */
class MobileFinishResendListener implements View.OnClickListener {
	final Pay_MobileFinish owner;

	MobileFinishResendListener(Pay_MobileFinish owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		boolean networkReady = owner.ensureNetwork();
		// resendEnabled is set true by the handler when the countdown reaches zero, so early taps are
		// ignored.
		if (networkReady && owner.resendEnabled) {
			owner.new ResendCodeTask(owner.appContext, 0, owner.loadingDialog).execute();
		}
	}
}
