/*
 * Runs when the withdrawal confirmation is accepted. It rechecks the input and the network on the
 * Cash screen, and only if both pass does it start a CashSubmitTask with the screen's loading
 * dialog.
 */
package dino.EasyPay.UI.Activity;

import android.content.DialogInterface;

import dino.EasyPay.R;

class CashConfirmDialogListener implements DialogInterface.OnClickListener {
    final CashConfirmClickListener confirmDialog;

    CashConfirmDialogListener(CashConfirmClickListener confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Validation runs first, so the network is checked only for valid input; either failure
        // ends the click with no further effect.
        if (!confirmDialog.cash.validateInput()
                || !confirmDialog.cash.ensureNetwork()) {
            return;
        }
        Cash.CashSubmitTask task = confirmDialog.cash.new CashSubmitTask(confirmDialog.cash.appContext,
                R.string.cash_submitting, confirmDialog.cash.loadingDialog);
        task.execute();
    }
}
