/*
 * Close button for the Regist screen: a click finishes the activity.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class RegistCloseListener implements View.OnClickListener {
	final Regist owner;
	
	RegistCloseListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
