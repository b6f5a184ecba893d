/*
 * Handles the exit button on the Account screen. With a network it runs an AccountExitTask behind
 * the screen's loading dialog. Without one it shows a notice, closes every activity through
 * AppUtil and ends the process.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.R;

class AccountExitClickListener implements View.OnClickListener {
    final Account account;

    AccountExitClickListener(Account account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        boolean hasNetwork = account.checkNetwork(false);
        if (hasNetwork) {
            Account.AccountExitTask task = account.new AccountExitTask(
                    account.appContext, R.string.account_exiting,
                    account.loadingDialog);
            task.execute();
        } else {
            account.showMessageRes(R.string.account_exiting_nonetwork);
            // Activities are closed through finishAll before System.exit(0) ends the process.
            AppUtil.finishAll();
            System.exit(0);
        }
    }
}
