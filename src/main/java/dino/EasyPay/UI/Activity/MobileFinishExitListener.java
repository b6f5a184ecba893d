/*
 * Exit click handler created by VerifyCodeTask: it flags the app as exiting through AppInfo, then
 * finishes the task's outer activity.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.AppInfo;

class MobileFinishExitListener implements View.OnClickListener {
	final Pay_MobileFinish.VerifyCodeTask owner;

	MobileFinishExitListener(Pay_MobileFinish.VerifyCodeTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppInfo.getInstance().setExiting(true);
		owner.outer.finish();
	}
}
