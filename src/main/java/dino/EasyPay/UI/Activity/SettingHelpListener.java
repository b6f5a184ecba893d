/*
 * Settings click that starts the Setting_Help activity through AppUtil.startActivityFromContext
 * with the owner's appContext.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;

class SettingHelpListener implements View.OnClickListener {
	final Setting owner;
	
	SettingHelpListener(Setting owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		AppUtil.startActivityFromContext(owner.appContext, Setting_Help.class);
	}
}
