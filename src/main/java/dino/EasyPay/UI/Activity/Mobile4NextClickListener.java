/*
 * Next button of Pay_Mobile4: when validateInput returns 0, CardBindTask starts, and any other
 * value is a string resource id shown as an error message.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class Mobile4NextClickListener implements View.OnClickListener {
	final Pay_Mobile4 owner;

	Mobile4NextClickListener(Pay_Mobile4 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int errorCode = owner.validateInput();
		
		if(errorCode == 0){
			owner.new CardBindTask(owner.appContext, R.string.proc_check_userinfo, owner.loadingDialog).execute();
		}else{
			owner.showMessageRes(errorCode);
		}
	}
}
