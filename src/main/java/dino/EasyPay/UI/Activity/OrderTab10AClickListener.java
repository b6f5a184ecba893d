package dino.EasyPay.UI.Activity;

import android.graphics.Color;
import android.view.View;

import dino.EasyPay.R;

/**
 * Selects the "10A" tab and reloads the list.
 */
class OrderTab10AClickListener implements View.OnClickListener {
    final Order order;

    OrderTab10AClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // orderType is set before the loader runs, so the load uses the new filter.
        order.orderType = "10A";
        order.loader.execute();
        // Only this tab is drawn blue and pressed; the other two are reset.
        order.allTab.setTextColor(Color.BLACK);
        order.tab10A.setTextColor(order.tab10A.getResources().getColor(R.color.blue));
        order.tab10F.setTextColor(Color.BLACK);
        order.allTab.setBackgroundResource(R.drawable.btn_normal);
        order.tab10A.setBackgroundResource(R.drawable.btn_press);
        order.tab10F.setBackgroundResource(R.drawable.btn_normal);
    }
}
