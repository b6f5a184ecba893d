/*
 * Submit button of Pay_Mobile5 that starts ConfirmPayTask with the order-pay progress text, once
 * ensureNetwork reports the network is ready.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class Mobile5SubmitListener implements View.OnClickListener {
	final Pay_Mobile5 owner;

	Mobile5SubmitListener(Pay_Mobile5 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {
			owner.new ConfirmPayTask(owner.appContext, R.string.proc_orderpay_check, owner.loadingDialog).execute();
		}
	}
}
