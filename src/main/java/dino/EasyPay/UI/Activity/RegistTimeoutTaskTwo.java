/*
 * TimerTask held by ShopSubmitTask that finishes the task's outer activity once it runs.
 */
package dino.EasyPay.UI.Activity;

import java.util.TimerTask;

class RegistTimeoutTaskTwo extends TimerTask {
	final Regist.ShopSubmitTask owner;
	
	RegistTimeoutTaskTwo(Regist.ShopSubmitTask owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.outer.finish();
	}
}
