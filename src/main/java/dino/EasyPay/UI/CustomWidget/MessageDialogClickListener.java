/*
 * Closes the owning MessageDialog when its confirm view is clicked, which is the confirm view's
 * only action.
 */
package dino.EasyPay.UI.CustomWidget;

import android.view.View;

class MessageDialogClickListener implements View.OnClickListener{
	
	final MessageDialog owner;

	MessageDialogClickListener(MessageDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		this.owner.dismiss();		
	}
	
}
