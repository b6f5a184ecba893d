/*
 * Shows the about page with the setting_about title.
 */
package dino.EasyPay.UI.Activity;

import android.os.Bundle;

import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;

/**
 * 关于软件
 * 
 */
public class Setting_About extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_about);

		this.initTitle(R.string.setting_about);
	}

}
