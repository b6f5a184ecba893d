/*
 * Background countdown for Pay_MobileFinish that lowers the owner's shared countdown field once
 * per second and refreshes the resend label on the UI thread at each tick.
 */
package dino.EasyPay.UI.Activity;

import android.os.Message;

class MobileFinishCountdownTask implements Runnable {
	final Pay_MobileFinish owner;

	MobileFinishCountdownTask(Pay_MobileFinish owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (int i = 0; i < 180; i++) {
			try {
				Thread.sleep(1000L);
				owner.countdown--;

				owner.runOnUiThread(new MobileFinishCountdownUiUpdater(this));

				// Message 1 tells MobileFinishHandler to enable resending again.
				if (owner.countdown == 0) {
					Message msg = new Message();
					msg.what = 1;
					owner.countdownHandler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
