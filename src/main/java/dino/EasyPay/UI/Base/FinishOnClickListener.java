/*
 * Click listener that finishes its activity; BaseActivity exposes one as finishListener for title
 * back buttons.
 */
package dino.EasyPay.UI.Base;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	FinishOnClickListener(BaseActivity activity_)
	{
		activity = activity_; 
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
