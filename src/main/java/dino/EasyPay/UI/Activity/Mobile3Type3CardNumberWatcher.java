package dino.EasyPay.UI.Activity;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.Common.TextUtil;

/**
 * Reformats the card number as the user types. owner.lastLength holds the length of the last
 * formatted text.
 */
class Mobile3Type3CardNumberWatcher implements TextWatcher {
	final Pay_Mobile3_type3_v14 owner;

	Mobile3Type3CardNumberWatcher(Pay_Mobile3_type3_v14 owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		final String value = s.toString();
		final int length = value.length();
		// Only reformat when text grew, so deleting characters is not undone
		if (length <= owner.lastLength) {
			owner.lastLength = length;
			return;
		}

		final String formatted = TextUtil.formatCardNumber(value);
		owner.lastLength = formatted.length();
		owner.inputView.setText(formatted);
		// The cursor is placed at the end of the reformatted text.
		owner.inputView.setSelection(owner.lastLength);
	}
}
