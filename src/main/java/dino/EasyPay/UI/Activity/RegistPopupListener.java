/*
 * Shows the bank list for Regist. It hides the keyboard first and builds the ListPopup from
 * bankNames with bankItemListener on first use. It then shows the popup anchored to rootLayout.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.UI.CustomWidget.ListPopup;

class RegistPopupListener implements View.OnClickListener {
	final Regist owner;
	
	RegistPopupListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.hideKeyboard();
		if (owner.bankPopup == null) {
			owner.bankPopup = new ListPopup(owner.appContext);
			owner.bankPopup.setItems(owner.bankNames);
			owner.bankPopup.setItemClickListener(owner.bankItemListener);
		}
		owner.bankPopup.show(owner.rootLayout);
	}
}
