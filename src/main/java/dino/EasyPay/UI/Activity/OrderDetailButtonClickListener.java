/*
 * Handles the order detail button. For an order whose statecode is 10Z it closes the page, and for
 * any other state it runs a QueryDetailTask with the screen's loading dialog.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;

class OrderDetailButtonClickListener implements View.OnClickListener {
    final Order_detail orderDetail;

    OrderDetailButtonClickListener(Order_detail orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public void onClick(View v) {
        if (orderDetail.order.statecode.equals("10Z")) {
            orderDetail.finish();
        } else {
            orderDetail.new QueryDetailTask(orderDetail.appContext, R.string.proc_query_detail,
                    orderDetail.loadingDialog).execute();
        }
    }
}
