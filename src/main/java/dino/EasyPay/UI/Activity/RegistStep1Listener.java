/*
 * First registration step: validateRegister must return 0 before SubmitInfoTask runs, and even
 * then only when the network is ready. A nonzero result is shown as a message resource.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class RegistStep1Listener implements View.OnClickListener {
	final Regist owner;
	
	RegistStep1Listener(Regist owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		int errorCode = owner.validateRegister();
		if (errorCode == 0) {

			boolean networkReady = owner.ensureNetwork();
			if (networkReady) {
				owner.new SubmitInfoTask(owner.appContext, R.string.regist_setp1, owner.loadingDialog).execute();
			}
		} else {
			owner.showMessageRes(errorCode);
		}
	}

}
