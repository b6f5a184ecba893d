package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.AppInfo;
import dino.EasyPay.R;
import dino.EasyPay.config.GlobalState;

/**
 * Finish button. Its action depends on whether the result view is already showing.
 */
class MobileFinishClickListener implements View.OnClickListener {
	final Pay_MobileFinish owner;

	MobileFinishClickListener(Pay_MobileFinish owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The result is visible, so verification already succeeded: mark the payment finished, store
		// the order for Home and close.
		if (owner.resultView.getVisibility() == View.VISIBLE) {
			GlobalState.paymentFinished = true;
			AppInfo.getInstance().setExiting(true);
			owner.finish();
			AppInfo.getInstance().pendingOrder = owner.savedState.orderInfo.toJson();
			return;
		}

		// Otherwise the entered code is checked locally before the verify task is sent.
		boolean validCode = owner.isCodeValid();
		if (validCode) {
			owner.new VerifyCodeTask(owner.appContext, 0, owner.loadingDialog).execute();
		} else {
			owner.showMessageRes(R.string.err_mobile_checkcode);
		}
	}
}
