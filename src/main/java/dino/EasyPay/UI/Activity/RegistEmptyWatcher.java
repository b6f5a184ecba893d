/*
 * TextWatcher for Regist fields whose callbacks leave the edited text and the owner's fields
 * unchanged.
 */
package dino.EasyPay.UI.Activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegistEmptyWatcher implements TextWatcher {
	final Regist owner;
	
	RegistEmptyWatcher(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		s.toString().length();
	}
}
