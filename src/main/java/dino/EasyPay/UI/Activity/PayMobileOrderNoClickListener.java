/*
 * Requests an order number for a mobile payment. validateAndFillPay runs first and then the
 * network check, and only if both return true is a SubmitOrderTask started with the
 * get-order-number progress message.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class PayMobileOrderNoClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileOrderNoClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
        if (payMobile.validateAndFillPay() && payMobile.ensureNetwork()) {
            payMobile.new SubmitOrderTask(payMobile.appContext, R.string.proc_get_orderno,
                    payMobile.loadingDialog).execute();
        }
    }
}
