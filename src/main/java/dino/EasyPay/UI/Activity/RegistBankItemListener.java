/*
 * Handles a pick in the Regist bank popup. It closes the popup and puts the name at the same
 * position in bankNames, the array the popup was filled from, into bankInput.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

class RegistBankItemListener implements AdapterView.OnItemClickListener {
	final Regist owner;
	
	RegistBankItemListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.bankPopup.dismiss();
		owner.bankInput.setValue(owner.bankNames[position]);
	}
}
