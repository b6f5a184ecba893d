/*
 * Countdown run for ResendCodeTask. Over 180 one-second ticks it decrements the outer activity's
 * countdown and refreshes the label on the UI thread. When the value reaches zero, it sends
 * message 1 to countdownHandler.
 */
package dino.EasyPay.UI.Activity;

import android.os.Message;

class MobileFinishResendCountdown implements Runnable {
	final Pay_MobileFinish.ResendCodeTask owner;

	MobileFinishResendCountdown(Pay_MobileFinish.ResendCodeTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (int i = 0; i < 180; i++) {
			try {
				Thread.sleep(1000L);

				owner.outer.countdown--;
				owner.outer.runOnUiThread(new MobileFinishResendUiUpdater(this));

				if (owner.outer.countdown == 0) {
					Message msg = new Message();
					msg.what = 1;
					owner.outer.countdownHandler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
