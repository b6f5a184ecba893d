/*
 * Agreement toggle for Regist that flips readAgreed and updates the clicked TextView's icon.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.TextView;

import dino.EasyPay.R;

class RegistAgreeToggleListener implements View.OnClickListener {
	final Regist owner;
	
	RegistAgreeToggleListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		// The icon is chosen from the value before the flip: true becomes false with the check
		// drawable, and false becomes true with checked.
		if (owner.readAgreed) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
		} else {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
		}

		owner.readAgreed = !owner.readAgreed;
	}
}
