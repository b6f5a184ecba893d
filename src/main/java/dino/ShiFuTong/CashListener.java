/*
 * Dialog button handler that opens the Cash screen from Home's context. FunctionItemClickListener
 * either attaches it to the cash notice's confirm button or calls it directly with a null dialog.
 */
package dino.ShiFuTong;

import android.content.DialogInterface;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Cash;

class CashListener implements DialogInterface.OnClickListener {
	
	final FunctionItemClickListener outer;

	CashListener(FunctionItemClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtil.startActivityFromContext(
				outer.home.appContext, Cash.class);
	}

}
