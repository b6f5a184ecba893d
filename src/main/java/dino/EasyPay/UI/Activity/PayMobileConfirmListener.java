package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.AppInfo;
import dino.EasyPay.R;

class PayMobileConfirmListener implements View.OnClickListener {
	final Pay_Mobile2 activity;

	PayMobileConfirmListener(Pay_Mobile2 pay_Mobile2) {
		activity = pay_Mobile2;
	}

	@Override
	public void onClick(View arg0) {
		// An order is submitted only when the saved input passes fillOrder, using the pay
		// type from AppInfo.
		if(activity.fillOrder(activity.savedState.orderInfo)){
			activity.hideKeyboard();
			int type = AppInfo.getInstance().getPayType() ;
			activity.submitOrder(type,activity.savedState);
		}else{
			activity.showMessageRes(R.string.err_mobile_immcomplete);
		}

	}

}
