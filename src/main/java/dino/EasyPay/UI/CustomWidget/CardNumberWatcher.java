/*
 * Reformats the card field through TextUtil.formatCardNumber whenever its text grows, and leaves
 * deletions as typed.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.Common.TextUtil;

class CardNumberWatcher implements TextWatcher{
	
	final CardInputDialog owner;
	
	CardNumberWatcher(CardInputDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		final String number = s.toString();
		final int currentLength = number.length();
		
		// A deletion, or a same-length edit, only records the new length, so formatting never
		// fights the user's backspace.
		if( currentLength<= this.owner.lastLength){
			this.owner.lastLength = currentLength;
			return;
		}				
		final String cardNo = TextUtil.formatCardNumber(number);
		// lastLength is stored before setText because setText fires this method again. That nested
		// pass sees a length equal to lastLength and returns, which ends the recursion.
		this.owner.lastLength = cardNo.length();		
		this.owner.inputField.setText(cardNo);
		// Puts the caret after the last character of the formatted text.
		this.owner.inputField.setSelection(this.owner.lastLength);	
	}

}
