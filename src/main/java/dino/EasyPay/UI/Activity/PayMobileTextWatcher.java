/*
 * Watches the amount input on Pay_Mobile. Only afterTextChanged acts, calling checkAmountInput
 * after each edit; the other two callbacks are empty.
 */
package dino.EasyPay.UI.Activity;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.R;

class PayMobileTextWatcher implements TextWatcher {
    final Pay_Mobile payMobile;

    PayMobileTextWatcher(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the amount check passes, the next button gets the btn_normal background. A failing
        // check leaves the background unchanged here.
        if (payMobile.checkAmountInput()) {
            payMobile.nextButton.setBackgroundResource(R.drawable.btn_normal);
        }
    }
}
