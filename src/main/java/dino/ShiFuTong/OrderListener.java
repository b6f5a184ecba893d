/*
 * Dialog button handler that opens the Order screen from Home's context. FunctionItemClickListener
 * runs it when the order notice is confirmed, or directly when there is no notice.
 */
package dino.ShiFuTong;

import android.content.DialogInterface;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Order;

class OrderListener implements DialogInterface.OnClickListener {
	
	final FunctionItemClickListener outer;

	OrderListener(FunctionItemClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtil.startActivityFromContext(outer.home.appContext,
				Order.class);
	}

}
