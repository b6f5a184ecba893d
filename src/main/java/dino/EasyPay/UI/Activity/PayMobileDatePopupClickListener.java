/*
 * Shows a DatePickerPopup for a Pay_Mobile date field. The popup is created lazily and kept on
 * payMobile.datePopup, seeded with the field's trimmed text, and shown at the clicked view unless
 * it is already showing.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.TextView;

import dino.EasyPay.UI.CustomWidget.DatePickerPopup;

class PayMobileDatePopupClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileDatePopupClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
        // Created only on the first click; later clicks reuse the same instance and just replace
        // its date text.
        if (payMobile.datePopup == null) {
            payMobile.datePopup = new DatePickerPopup(payMobile.appContext);
        }

        String value = ((TextView) v).getText().toString().trim();

        if (value != null) {
            payMobile.datePopup.setDateText(value);
        }

        if (!payMobile.datePopup.isShowing()) {
            payMobile.datePopup.showAt(v);
        }
    }
}
