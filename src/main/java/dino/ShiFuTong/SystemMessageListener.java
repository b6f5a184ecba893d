/*
 * Tap handler on Home's account label that opens the Account_SystemMessage screen from Home's
 * context, with no login check.
 */
package dino.ShiFuTong;

import android.view.View;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Account_SystemMessage;

/** 点击账号：系统消息 */
class SystemMessageListener implements View.OnClickListener {
	
	final Home home;

	SystemMessageListener(Home h) {
		home = h;
	}

	@Override
	public void onClick(View v) {
		AppUtil.startActivityFromContext(home.appContext,
				Account_SystemMessage.class);
	}

}
