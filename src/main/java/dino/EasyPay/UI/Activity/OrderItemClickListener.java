/*
 * Opens Order_detail for a tapped order row once a network is confirmed. The row's record is read
 * from order.records by position and cast to OrderDetail.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

import dino.EasyPay.model.OrderDetail;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final Order order;

    OrderItemClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network the click has no effect.
        if (!order.ensureNetwork()) {
            return;
        }

        OrderDetail detail = (OrderDetail) order.records.get(position);
        order.startPage(Order_detail.class, detail);
    }
}
