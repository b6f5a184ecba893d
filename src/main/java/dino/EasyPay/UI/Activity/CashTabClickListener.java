/*
 * Forwards a tab click to Cash.switchTab with the clicked view's id, so one listener can serve
 * several tab views.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

class CashTabClickListener implements View.OnClickListener {
    final Cash cash;

    CashTabClickListener(Cash cash) {
        this.cash = cash;
    }

    @Override
    public void onClick(View v) {
        cash.switchTab(v.getId());
    }
}
