package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.R;
import dino.EasyPay.support.BankCatalog;

/**
 * Opens the bank picker. The list depends on the card type chosen.
 */
class Mobile4BankClickListener implements View.OnClickListener {
	final Pay_Mobile4 owner;

	Mobile4BankClickListener(Pay_Mobile4 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// pickingCardType=false tells the shared item listener that this pick is a bank.
		owner.pickingCardType = false;
		// The isCreditCard flag picks the full bank list; otherwise only the major banks are shown.
		String[] items = owner.isCreditCard ? BankCatalog.getAllBanks() : BankCatalog.getMajorBanks();

		owner.showPickerDialog(items, R.string.hint_bank, owner.bankInput.getValueEdit());
	}
}
