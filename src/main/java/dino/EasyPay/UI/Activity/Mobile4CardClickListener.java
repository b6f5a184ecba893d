package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;
import dino.EasyPay.support.BankCatalog;

/**
 * Opens the card-type picker.
 */
class Mobile4CardClickListener implements View.OnClickListener {
	final Pay_Mobile4 owner;

	Mobile4CardClickListener(Pay_Mobile4 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// pickingCardType=true makes the shared item listener treat this pick as a card type.
		owner.pickingCardType = true;

		owner.showPickerDialog(BankCatalog.getCardTypes(),
				R.string.hint_card,
				owner.typeInput.getValueEdit());
	}
}
