/*
 * Selects the all-orders tab. It clears the order type, runs the order loader, and restyles all
 * three tabs so this one is blue on the pressed background and the other two are black on the
 * normal one.
 */
package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

class OrderTabAllClickListener implements View.OnClickListener {
    final Order order;

    OrderTabAllClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // The empty orderType is set before the loader runs; the paid and unpaid tab listeners set
        // 10F and 10A here instead.
        order.orderType = "";
        order.loader.execute();
        order.allTab
                .setTextColor(order.allTab.getResources().getColor(R.color.blue));
        order.unpaidTab.setTextColor(Color.BLACK);
        order.paidTab.setTextColor(Color.BLACK);
        order.allTab.setBackgroundResource(R.drawable.btn_press);
        order.unpaidTab.setBackgroundResource(R.drawable.btn_normal);
        order.paidTab.setBackgroundResource(R.drawable.btn_normal);
    }
}
