package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;

/**
 * Opens registration from the account screen.
 */
class AccountRegistClickListener implements View.OnClickListener {
    final Account account;

    AccountRegistClickListener(Account account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        // The account screen's shopId is passed on so the registration page starts from the
        // same data.
        AppUtil.startActivityWithText(account.appContext, Regist.class,
                account.shopId);
    }
}
