/*
 * Confirm handler for Home's guest dialog: it opens the Regist screen and passes Home's shopId
 * through AppUtil.startActivityWithText.
 */
package dino.ShiFuTong;

import android.content.DialogInterface;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Regist;

/** 主页登录账户时，选择注册 */
class RegistListener implements DialogInterface.OnClickListener {
	
	final Home home;

	RegistListener(Home h) {
		home = h;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		AppUtil.startActivityWithText(home.appContext,
				Regist.class, home.shopId);
	}
}
