/*
 * Register button handler on the login screen: it opens the Regist screen only when Main's
 * ensureNetwork check passes, and otherwise does nothing here.
 */
package dino.ShiFuTong;

import android.view.View;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Regist;

class RegistClickListener implements View.OnClickListener {
	
	final Main main;

	RegistClickListener(final Main m) {
		main = m;
	}

	@Override
	public void onClick(View v) {
		// 确认有网络才注册
		if (main.ensureNetwork())
			AppUtil
					.startActivityFromContext(main.appContext,
							Regist.class);
	}
}
