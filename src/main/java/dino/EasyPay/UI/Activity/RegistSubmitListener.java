/*
 * Final shop submit for Regist. Once validateShop returns 0 and the network is ready, it shows a
 * confirmation dialog whose confirm button starts ShopSubmitTask.
 */
package dino.EasyPay.UI.Activity;

import android.app.AlertDialog;
import android.view.View;

import dino.EasyPay.R;

class RegistSubmitListener implements View.OnClickListener {
	final Regist owner;
	
	RegistSubmitListener(Regist owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		int validateResult = owner.validateShop();

		if (validateResult != 0) {
			owner.showMessageRes(validateResult);
			return;
		}

		boolean networkReady = owner.ensureNetwork();
		if (networkReady) {

			// The builder is created once and kept on the owner. Each later click calls show on it
			// again, which produces a new dialog with the same title, message and buttons.
			if (owner.dialogBuilder == null) {
				owner.dialogBuilder = new AlertDialog.Builder(owner.appContext);
				owner.dialogBuilder.setTitle(R.string.regist_submit_title);
				owner.dialogBuilder.setMessage(owner.getString(R.string.regist_submit_message));
				owner.dialogBuilder.setNeutralButton(R.string.regist_submit_back, new RegistSubmitBackListener(this));
				owner.dialogBuilder.setPositiveButton(R.string.regist_submit_confirmed, new RegistSubmitConfirmListener(this));
			}
			owner.dialogBuilder.show();
		}
	}
}
