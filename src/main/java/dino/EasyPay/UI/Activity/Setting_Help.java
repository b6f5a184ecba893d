/*
 * Shows the help page with the setting_help title.
 */
package dino.EasyPay.UI.Activity;

import android.os.Bundle;

import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;

/**
 * 用户帮助
 * 
 */
public class Setting_Help extends BaseActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_help);
		
		this.initTitle(R.string.setting_help);
	}

}
