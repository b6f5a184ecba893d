/*
 * Opens a date picker popup at a Cash date field. The popup is created on first use and kept on
 * cash.datePopup, so later clicks reuse the same instance.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.TextView;

import dino.EasyPay.UI.CustomWidget.DatePickerPopup;

class CashDatePopupClickListener implements View.OnClickListener {
    final Cash cash;

    CashDatePopupClickListener(Cash cash) {
        this.cash = cash;
    }

    @Override
    public void onClick(View v) {
        if (cash.datePopup == null) {
            cash.datePopup = new DatePickerPopup(cash.appContext);
        }

        // The field's trimmed text seeds the popup's date before it is shown.
        String value = ((TextView) v).getText().toString().trim();

        if (value != null) {
            cash.datePopup.setDateText(value);
        }

        // A popup that is already showing is left in place rather than shown again.
        if (!cash.datePopup.isShowing()) {
            cash.datePopup.showAt(v);
        }
    }
}
