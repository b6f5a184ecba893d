/*
 * Login button handler: when Main's inputs validate, it copies the account into the session,
 * clears the backup-host flag so the attempt starts on the primary host, and starts login.
 * Otherwise it shows a login-name error.
 */
package dino.ShiFuTong;

import android.view.View;

import dino.EasyPay.config.GlobalState;

class LoginClickListener implements View.OnClickListener {
	
	final Main main;

	LoginClickListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(View v) {
		if (main.validateInputs()) {
			main.session.setAccountInfo(main.account);
			GlobalState.useBackupHost = false;
			main.session.login(main.appContext);
		} else
			main.showMessageRes(R.string.err_login_name);
	}
}
