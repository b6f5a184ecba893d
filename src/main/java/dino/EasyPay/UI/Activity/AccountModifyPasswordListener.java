/*
 * Click handler that opens the Account_ModifyPassword screen, starting the activity from the
 * owning Account's appContext.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;

class AccountModifyPasswordListener implements View.OnClickListener {
	final Account owner;
	
	AccountModifyPasswordListener(Account owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppUtil.startActivityFromContext(owner.appContext, Account_ModifyPassword.class);
	}
}
