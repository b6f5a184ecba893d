/*
 * Submits a password change from Account_ModifyPassword. The input is validated and then the
 * network is checked, and only when both pass is a ModifyPasswordTask started with the screen's
 * loading dialog.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class ModifyPasswordClickListener implements View.OnClickListener {
    final Account_ModifyPassword modifyPassword;

    ModifyPasswordClickListener(Account_ModifyPassword modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    @Override
    public void onClick(View v) {

        if (modifyPassword.validateInput() && modifyPassword.ensureNetwork()) {
            modifyPassword.new ModifyPasswordTask(modifyPassword.appContext,
                    0, modifyPassword.loadingDialog).execute();
        }
    }
}
