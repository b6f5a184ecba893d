/*
 * Sets the Order screen's order type to 10A, runs the loader and highlights the unpaid tab. It
 * mirrors the all and paid tab listeners and differs only in the type value and in which tab gets
 * blue text and the pressed background.
 */
package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

/**
 * Selects the unpaid ("10A") tab and reloads the list.
 */
class OrderTabUnpaidClickListener implements View.OnClickListener {
    final Order order;

    OrderTabUnpaidClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        order.orderType = "10A";
        order.loader.execute();
        // All three tabs are restyled, not only this one, so the tab selected before drops back to
        // black text and the normal background.
        order.allTab.setTextColor(Color.BLACK);
        order.unpaidTab.setTextColor(order.unpaidTab.getResources().getColor(R.color.blue));
        order.paidTab.setTextColor(Color.BLACK);
        order.allTab.setBackgroundResource(R.drawable.btn_normal);
        order.unpaidTab.setBackgroundResource(R.drawable.btn_press);
        order.paidTab.setBackgroundResource(R.drawable.btn_normal);
    }
}
