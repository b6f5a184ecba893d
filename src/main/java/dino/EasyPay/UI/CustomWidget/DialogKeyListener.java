/*
 * Swallows the search key for a LoadingDialog by returning true for it; every other key returns
 * false and gets the dialog's normal handling.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
	
	final LoadingDialog dialog;

	DialogKeyListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return event.getKeyCode()== KeyEvent.KEYCODE_SEARCH;
	}
	
}
