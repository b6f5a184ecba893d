package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

import dino.EasyPay.support.BankCatalog;

/**
 * Shared picker listener. It routes the chosen item by the pickingCardType flag set by the last
 * picker opened.
 */
class Mobile4ItemClickListener implements AdapterView.OnItemClickListener {
	final Pay_Mobile4 owner;

	Mobile4ItemClickListener(Pay_Mobile4 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String value = owner.pickerDialog.getItem(position);

		if (owner.pickingCardType) {
			owner.selectedTypeIndex = position;
			// Visibility and the stored type only update when the type really changes. Picking the
			// same type again does nothing.
			if (!owner.typeInput.getValue().equals(value)) {
				// The bank picker reads this flag to choose its list.
				owner.isCreditCard = BankCatalog.isCreditCard(value);
				owner.updateFieldVisibility();
				owner.typeInput.setValue(value);
			}
		} else {
			owner.selectedBankIndex = position;
			owner.bankInput.setValue(value);
		}

		owner.pickerDialog.dismiss();
	}
}
