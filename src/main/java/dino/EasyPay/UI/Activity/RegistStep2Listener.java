/*
 * Second registration step: validatePhotos must return 0 and the network must be ready before
 * PhotoUploadTask starts. Any other result is shown through showMessageRes.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class RegistStep2Listener implements View.OnClickListener {
	final Regist owner;
	
	RegistStep2Listener(Regist owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int validateResult = owner.validatePhotos();
		if (validateResult == 0) {
			boolean networkReady = owner.ensureNetwork();
			if (networkReady) {
				owner.new PhotoUploadTask(owner.appContext, R.string.regist_setp2, owner.loadingDialog).execute();
			}
		} else {
			owner.showMessageRes(validateResult);
		}
	}

}
