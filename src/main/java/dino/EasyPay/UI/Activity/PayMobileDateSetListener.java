/*
 * Receives the date picked in a DatePickerDialog for Pay_Mobile. Its onDateSet body is empty, so a
 * picked date changes nothing on the screen.
 */
package dino.EasyPay.UI.Activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PayMobileDateSetListener implements DatePickerDialog.OnDateSetListener {
    final Pay_Mobile payMobile;

    PayMobileDateSetListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }
}
