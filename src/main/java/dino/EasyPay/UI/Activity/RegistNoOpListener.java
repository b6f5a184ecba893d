/*
 * Click listener for Regist whose onClick does nothing.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class RegistNoOpListener implements View.OnClickListener {
	final Regist owner;
	
	RegistNoOpListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {}
}
