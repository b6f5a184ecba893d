/*
 * Main-thread handler for Pay_MobileFinish that receives message 1 from the countdown threads. It
 * restores the resend button's normal background and text and sets resendEnabled, which lets
 * resend taps go through again.
 */
package dino.EasyPay.UI.Activity;

import android.os.Handler;
import android.os.Message;

import dino.EasyPay.R;

class MobileFinishHandler extends Handler {
	final Pay_MobileFinish owner;

	MobileFinishHandler(Pay_MobileFinish owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Countdown finished: re-enable the resend button
			owner.resendView.setBackgroundResource(R.drawable.btn_normal);
			owner.resendView.setText(R.string.pay_mobile_resend);
			owner.resendEnabled = true;
			break;

		default:
			break;
		}
	}
}
