/*
 * Keeps the day field of a DatePickerPopup within the month's range, clamping days that are too
 * large to the month's length and zero days to 1, and pushes each correction to the popup's
 * updateDetail.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.Editable;
import android.text.TextWatcher;

import dino.EasyPay.Common.DateUtil;

class DayWatcher implements TextWatcher{

	final DatePickerPopup owner;	

	DayWatcher(DatePickerPopup popup) {
		this.owner = popup;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The popup sets updating while it writes the fields itself, so those writes skip these
		// checks.
		if(this.owner.updating){
			return;
		}
		String day =s.toString();
		if(day.length()>0){
			String year = this.owner.yearEdit.getText().toString().trim();
			String month = this.owner.monthEdit.getText().toString().trim();
			// The year and month fields must hold integer text, since both are parsed without
			// checks.
			int days = DateUtil.getDaysInMonth(Integer.parseInt(year) ,Integer.parseInt(month));
			int dayValue = Integer.parseInt(day);
			
			// For example, if getDaysInMonth returns 30 and the user types 31, the field becomes
			// 30. The setText call fires this method again, but 30 and 1 both pass the checks, so
			// the second pass changes nothing.
			if(dayValue>days){
				day = String.valueOf(days);
				this.owner.dayEdit.setText(day);
				this.owner.updateDetail(year, month, day);
			}else if(dayValue<=0 && day.length()>1){
				// A single leading zero is a day still being typed, such as the 0 of 05.
				this.owner.dayEdit.setText("1");
				this.owner.updateDetail(year, month, "1");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
