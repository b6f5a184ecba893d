/*
 * TimerTask used by ShopSubmitTask that finishes the task's outer activity when the timer fires.
 */
package dino.EasyPay.UI.Activity;

import java.util.TimerTask;

class RegistTimeoutTaskOne extends TimerTask {
	final Regist.ShopSubmitTask owner;
	
	RegistTimeoutTaskOne(Regist.ShopSubmitTask owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.outer.finish();
	}
}
