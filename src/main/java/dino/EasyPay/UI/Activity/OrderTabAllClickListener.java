package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

/**
 * Selects the all-orders tab and reloads the list.
 */
class OrderTabAllClickListener implements View.OnClickListener {
    final Order order;

    OrderTabAllClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // An empty orderType loads all orders.
        order.orderType = "";
        order.loader.execute();
        // Only the selected tab gets blue text and the pressed background; the other two are
        // reset.
        order.allTab
                .setTextColor(order.allTab.getResources().getColor(R.color.blue));
        order.tab10A.setTextColor(Color.BLACK);
        order.tab10F.setTextColor(Color.BLACK);
        order.allTab.setBackgroundResource(R.drawable.btn_press);
        order.tab10A.setBackgroundResource(R.drawable.btn_normal);
        order.tab10F.setBackgroundResource(R.drawable.btn_normal);
    }
}
