/*
 * Forwards a click to Regist.selectTab with the clicked view's id, so the view id decides which
 * tab is chosen.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class RegistClickListener implements View.OnClickListener {
	final Regist owner;

	RegistClickListener(Regist owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectTab(v.getId());
	}
}
