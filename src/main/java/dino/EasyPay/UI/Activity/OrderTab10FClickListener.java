package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

/**
 * Selects the "10F" tab and reloads the list.
 */
class OrderTab10FClickListener implements View.OnClickListener {
    final Order order;

    OrderTab10FClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // orderType is set before the loader runs, so the load uses the new filter.
        order.orderType = "10F";
        order.loader.execute();

        // Only this tab is drawn blue and pressed; the other two are reset.
        order.allTab.setTextColor(Color.BLACK);
        order.tab10A.setTextColor(Color.BLACK);
        order.tab10F.setTextColor(order.tab10F.getResources().getColor(R.color.blue));

        order.allTab.setBackgroundResource(R.drawable.btn_normal);
        order.tab10A.setBackgroundResource(R.drawable.btn_normal);
        order.tab10F.setBackgroundResource(R.drawable.btn_press);
    }
}
