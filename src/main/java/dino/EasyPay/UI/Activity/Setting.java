/*
 * Builds the settings list. initView sets the title and binds four rows through setupItemList:
 * help, feedback, about and update check. Each row gets a listener object created with this
 * activity, and a label shows the app version.
 */
package dino.EasyPay.UI.Activity;

import android.os.Bundle;
import android.view.View;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.ItemListActivity;

/**
 * 系统设置页面
 * 
 */
public class Setting extends ItemListActivity {

	/**
	 * The listeners are created as fields with this activity as their argument, before onCreate
	 * runs.
	 */
	private View.OnClickListener helpListener = new SettingHelpListener(this);
	private View.OnClickListener feedbackListener = new SettingFeedbackListener(this);
	private View.OnClickListener aboutListener = new SettingAboutClickListener(this);

	private View.OnClickListener updateListener = new UpdateCheckClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 配置标题信息
		this.initTitle(R.string.setting);

		// 配置列表项
		this.setupItemList(R.id.ilHelp, R.string.setting_help, R.drawable.icon_help, helpListener);
		this.setupItemList(R.id.ilFeedback, R.string.setting_feedfack, R.drawable.icon_feedback, feedbackListener);
		this.setupItemList(R.id.ilAbout, R.string.setting_about, R.drawable.icon_about, aboutListener);
		this.setupItemList(R.id.ilUpdate, R.string.setting_update, R.drawable.ico_list, updateListener);

		// 显示版本信息
		String versionName = AppUtil.getVersionName(appContext);
		String version = getString(R.string.setting_version, versionName);
		this.setText(R.id.tvVersion, version);
	}

}
