/*
 * Passes the clicked view's id to Pay_Mobile.switchTab, which chooses the tab to show; the
 * listener keeps no state of its own.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class PayMobileTabClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileTabClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
        payMobile.switchTab(v.getId());
    }
}
