/*
 * Watches the value field of an Item_input. Every change is forwarded to the owner's listener, and
 * in phone mode text that has grown is reformatted through TextUtil.formatCardNumber with the
 * cursor moved to the end.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.Common.TextUtil;

class InputTextWatcher implements TextWatcher {

	/**
	 * Reads and updates the owner's package-private listener, inputMode, lastLength and valueEdit
	 * fields.
	 */
	private Item_input owner;
    
    InputTextWatcher(Item_input owner){
    	this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    	
    }

    @Override
    public void afterTextChanged(Editable s) {
    	if (owner.listener != null) {
    		owner.listener.onInputChanged(s.toString());
		}
    	
    	if (owner.inputMode == Item_input.MODE_PHONE) {
    		String text = s.toString();
    		int length = text.length();
    		// A deletion only records the new length, so the user can delete characters without
    		// the text being reformatted. When the text grows, it is reformatted and written back.
    		// That setText re-enters this method with a length equal to lastLength, which ends the
    		// recursion, and the listener therefore hears both the raw text and the formatted
    		// text.
    		if (length <= owner.lastLength) {
    			owner.lastLength = length;
			}else {
				text = TextUtil.formatCardNumber(text);
				owner.lastLength = text.length();
	    		
				owner.valueEdit.setText(text);
	    		owner.valueEdit.setSelection(owner.lastLength);
			}
    	}
    }
}
