/*
 * Clamps the month the user types in DatePickerPopup. Values above 12 become 12, and values of 0
 * or less become 1. For a valid month, the day is trimmed down to that month's length, and the
 * detail line is refreshed each time.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.Common.DateUtil;

class MonthWatcher implements TextWatcher {
	
	DatePickerPopup owner;
	
	MonthWatcher(DatePickerPopup owner){
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skips the work during programmatic fills, and also skips it while the field is empty.
		if (!owner.updating) {
			String text = s.toString();
			if (text.length() > 0) {
				String year = owner.yearEdit.getText().toString().trim();
				String day = owner.dayEdit.getText().toString().trim();
				
				int month = Integer.parseInt(text);
				// Writing the clamped month re-enters this watcher with an in-range value. Year
				// and day must be numeric at this point, because parsing them throws otherwise.
				if (month > 12) {
					owner.monthEdit.setText("12");
					owner.updateDetail(year, "12", day);
				}else if (month <= 0) {
					owner.monthEdit.setText("1");
					owner.updateDetail(year, "1", day);
				}else {
					int days = DateUtil.getDaysInMonth(Integer.parseInt(year), Integer.parseInt(text));
					// If the day is too large for the month, for example day 31 in a month whose
					// getDaysInMonth is 30, the day field is rewritten to 30.
					if(Integer.parseInt(day) > days){
						day = String.valueOf(days);
						owner.dayEdit.setText(day);
						owner.updateDetail(year, text, day);
					}else {
						owner.updateDetail(year, text, day);
					}
				}
			}
		}
	}
}
