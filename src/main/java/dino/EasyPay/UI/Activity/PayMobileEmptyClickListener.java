/*
 * Click listener tied to a Pay_Mobile screen whose onClick does nothing, so clicks on its view
 * have no effect.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class PayMobileEmptyClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileEmptyClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
    }
}
