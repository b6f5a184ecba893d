/*
 * Reads a date from the clicked text field and builds a DatePickerDialog for Pay_Mobile with that
 * year, month and day, wired to the screen's dateSetListener.
 */
package dino.EasyPay.UI.Activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

class PayMobileDatePickerClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileDatePickerClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
        String dateText = ((TextView) v).getText().toString().trim();
        // The text is split on hyphens and the first three parts are parsed as year, month and
        // day, so 12-3-4 gives 12, 3 and 4. Fewer than three parts, or a part that is not a
        // number, throws.
        String[] parts = dateText.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);

        new DatePickerDialog(payMobile.appContext, payMobile.dateSetListener, year,
                month, day);
    }
}
