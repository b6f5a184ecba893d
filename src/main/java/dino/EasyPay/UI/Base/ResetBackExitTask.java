/*
 * Timer task that clears BaseActivity's quitPending flag, ending the window in which a second back
 * press quits.
 */
package dino.EasyPay.UI.Base;

import java.util.TimerTask;

class ResetBackExitTask extends TimerTask {
	final BaseActivity activity;
	ResetBackExitTask(BaseActivity activity_)
	{
		activity = activity_;
	}
	@Override
	public void run() {
		activity.quitPending = false;
	}
};
