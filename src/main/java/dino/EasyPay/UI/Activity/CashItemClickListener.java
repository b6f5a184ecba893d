/*
 * Opens the withdrawal detail page for a tapped list row, after first confirming that a network is
 * available.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

import dino.EasyPay.model.OrderSummary;

class CashItemClickListener implements AdapterView.OnItemClickListener {
    final Cash cash;

    CashItemClickListener(Cash cash) {
        this.cash = cash;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!cash.ensureNetwork()) {
            return;
        }
        // 跳转详细页面
        cash.selected = (OrderSummary) cash.records.get(position);
        // The row at position in cash.records is cast to OrderSummary and kept in cash.selected,
        // then passed to Withdraw_detail.
        cash.startPage(Withdraw_detail.class, cash.selected);
    }
}
