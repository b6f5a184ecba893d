/*
 * Acts on the withdrawal detail button according to the order's state code. 10H starts a
 * WithdrawSubmitTask with the processing message and the loading dialog, while 10C, 10A and any
 * other state do nothing.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class WithdrawClickListener implements View.OnClickListener {
    final Withdraw_detail withdrawDetail;

    WithdrawClickListener(Withdraw_detail withdrawDetail) {
        this.withdrawDetail = withdrawDetail;
    }

    @Override
    public void onClick(View v) {
        // orderData.state must be non-null, since each branch calls equals on it.
        String state = withdrawDetail.orderData.state;

        if (state.equals("10H")) {
            withdrawDetail.new WithdrawSubmitTask(withdrawDetail,
                    R.string.proccessing, withdrawDetail.loadingDialog).execute();
        } else if (state.equals("10C")) {
        } else if (state.equals("10A")) {
            // quit without any process
        }
    }
}
