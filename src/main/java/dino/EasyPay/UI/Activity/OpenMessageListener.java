/*
 * Opens Account_SystemMessage when clicked, starting it from the owning Account's appContext.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;

/**
 * 打开系统信息
 * 
 */
class OpenMessageListener implements View.OnClickListener {
	final Account account;

	OpenMessageListener(Account a) {
		account = a;
	}

	@Override
	public void onClick(View v) {
		AppUtil.startActivityFromContext(account.appContext, Account_SystemMessage.class);
	}
}
