/*
 * Settings click that opens the Umeng feedback screen through a FeedbackAgent built on the owner's
 * appContext.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import com.umeng.fb.FeedbackAgent;

class SettingFeedbackListener implements View.OnClickListener {
	final Setting owner;
	
	SettingFeedbackListener(Setting owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		FeedbackAgent fa = new FeedbackAgent(owner.appContext);
		fa.startFeedbackActivity();
	}
}
