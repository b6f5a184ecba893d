/*
 * Positive button of the shop-submit confirmation: it starts the Regist activity's ShopSubmitTask,
 * reaching the activity through RegistSubmitListener's owner field.
 */
package dino.EasyPay.UI.Activity;

import android.content.DialogInterface;

import dino.EasyPay.R;

class RegistSubmitConfirmListener implements DialogInterface.OnClickListener {
	final RegistSubmitListener owner;
	
	RegistSubmitConfirmListener(RegistSubmitListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.new ShopSubmitTask(owner.owner.appContext, R.string.proc_shop, owner.owner.loadingDialog).execute();
	}
}
