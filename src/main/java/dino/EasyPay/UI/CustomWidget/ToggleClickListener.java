package dino.EasyPay.UI.CustomWidget;

import android.view.View;

/**
 * Inverts the owning Item_input's toggle on each click and redraws its function icon.
 */
class ToggleClickListener implements View.OnClickListener{
	Item_input owner;
	
	ToggleClickListener(Item_input owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.toggled = !owner.toggled;
		owner.updateFunctionIcon();
	}
}
