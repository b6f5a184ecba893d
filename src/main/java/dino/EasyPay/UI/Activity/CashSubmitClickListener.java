/*
 * Runs a withdrawal record query. The start date, end date and keyword fields are copied onto Cash
 * first, then a CashQueryTask starts with 0 in its message slot and the loading dialog.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class CashSubmitClickListener implements View.OnClickListener {
    final Cash cash;

    CashSubmitClickListener(Cash cash) {
        this.cash = cash;
    }

    @Override
    public void onClick(View v) {
        cash.startDate = cash.startText.getText().toString();
        cash.endDate = cash.endText.getText().toString();
        cash.keyword = cash.keyEdit.getText().toString();

        Cash.CashQueryTask task = cash.new CashQueryTask(cash.appContext,
                0, cash.loadingDialog);
        task.execute();
    }
}
