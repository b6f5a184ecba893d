/*
 * Builds a confirmation dialog that shows the amount typed into the Cash screen's withdraw field.
 * Only its positive button is wired, and it hands off to CashConfirmDialogListener, which runs the
 * submission.
 */
package dino.EasyPay.UI.Activity;

import android.app.AlertDialog;
import android.view.View;

import dino.EasyPay.R;

class CashConfirmClickListener implements View.OnClickListener {
    final Cash cash;

    CashConfirmClickListener(Cash cash) {
        this.cash = cash;
    }

    @Override
    public void onClick(View v) {
        String display = "您当前输入提现金额为：";
        // getValue() is read when the button is clicked, so the message shows the input as it is
        // at that moment.
        display += cash.withdrawInput.getValue();
        display += "元，确认无误，请点击确定";

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(cash.appContext);
        confirmDialog.setTitle(R.string.info);
        confirmDialog.setMessage(display);
        confirmDialog.setPositiveButton(R.string.confirm,
                new CashConfirmDialogListener(this));
        confirmDialog.show();
    }
}
