/*
 * The default OK handler of DatePickerPopup. It writes the clamped date string into the target
 * view and then closes the popup.
 */
package dino.EasyPay.UI.CustomWidget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	
	DatePickerPopup owner;
	
	OkClickListener(DatePickerPopup owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.targetView.setText(owner.getDateString());
		owner.close();
	}
}
