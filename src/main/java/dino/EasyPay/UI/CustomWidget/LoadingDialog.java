/*
 * Progress dialog that the back key and outside touches cannot cancel, and that ignores the search
 * key through DialogKeyListener.
 */
package dino.EasyPay.UI.CustomWidget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);		
		this.setCancelable(false);
		this.setOnKeyListener(new DialogKeyListener(this));	
	}
}
