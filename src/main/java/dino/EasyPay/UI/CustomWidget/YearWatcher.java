/*
 * Clamps the year the user types in DatePickerPopup. A year above 2100 resets the whole date to
 * 2100-12-31, and a four-digit year below 1800 resets it to 1800-1-1. Each reset also refreshes
 * the detail line.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.Editable;
import android.text.TextWatcher;

class YearWatcher implements TextWatcher {
	
	DatePickerPopup owner;
	
	YearWatcher(DatePickerPopup owner){
		this.owner = owner;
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
		if (!owner.updating) {
			String text = s.toString();
			if (text.length() > 0) {
				int year = Integer.parseInt(text);
				if (year > 2100) {
					// These writes re-enter this watcher, but "2100" is neither above 2100 nor
					// below 1800, so the nested call changes nothing.
					owner.yearEdit.setText("2100");
					owner.monthEdit.setText("12");
					owner.dayEdit.setText("31");
					
					owner.updateDetail("2100", "12", "31");
				}else if (text.length() >= 4 && year < 1800) {
					owner.yearEdit.setText("1800");
					owner.monthEdit.setText("1");
					owner.dayEdit.setText("1");
					
					owner.updateDetail("1800", "1", "1");
				}
			}
		}
	}
}
