/*
 * Switches the Order screen's order type to 10F and restyles the tab strip. The all and unpaid tab
 * listeners follow the same pattern with other values, so all three must be kept in step when the
 * tabs change.
 */
package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

/**
 * Selects the paid ("10F") tab and reloads the list.
 */
class OrderTabPaidClickListener implements View.OnClickListener {
    final Order order;

    OrderTabPaidClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        order.orderType = "10F";
        order.loader.execute();

        // Every tab's text color and background is set explicitly, so the previously selected tab
        // is reset whichever one it was.
        order.allTab.setTextColor(Color.BLACK);
        order.unpaidTab.setTextColor(Color.BLACK);
        order.paidTab.setTextColor(order.paidTab.getResources().getColor(R.color.blue));

        order.allTab.setBackgroundResource(R.drawable.btn_normal);
        order.unpaidTab.setBackgroundResource(R.drawable.btn_normal);
        order.paidTab.setBackgroundResource(R.drawable.btn_press);
    }
}
