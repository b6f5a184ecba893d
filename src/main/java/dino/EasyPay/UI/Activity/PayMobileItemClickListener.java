package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

import dino.EasyPay.model.OrderDetail;

/**
 * Opens the order detail page of a tapped payment record.
 */
class PayMobileItemClickListener implements AdapterView.OnItemClickListener {
    final Pay_Mobile payMobile;

    PayMobileItemClickListener(Pay_Mobile payMobile) {
        this.payMobile = payMobile;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network, selectedOrder is left unchanged.
        if (!payMobile.ensureNetwork()) {
            return;
        }

        // The chosen record is kept on Pay_Mobile as selectedOrder, then passed to the page.
        payMobile.selectedOrder = (OrderDetail) payMobile.records.get(position);

        payMobile.startPage(Order_detail.class, payMobile.selectedOrder);
    }
}
