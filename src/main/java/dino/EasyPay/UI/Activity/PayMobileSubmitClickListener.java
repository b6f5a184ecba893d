/*
 * Runs the Pay_Mobile record query from the search form. The start date, end date and keyword
 * fields are copied onto the screen, then a RecordQueryTask starts with 0 in its message slot and
 * the screen's loading dialog.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class PayMobileSubmitClickListener implements View.OnClickListener {
    final Pay_Mobile payMobile;

    PayMobileSubmitClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onClick(View v) {
        // Field values are copied before the task starts, so RecordQueryTask reads this snapshot.
        payMobile.startDate = payMobile.startText.getText().toString();
        payMobile.endDate = payMobile.endText.getText().toString();
        payMobile.keyword = payMobile.keyEdit.getText().toString();

        payMobile.new RecordQueryTask(payMobile.appContext, 0, payMobile.loadingDialog).execute();
    }
}
