/*
 * Opens the Setting_About page from the Setting screen's context through
 * AppUtil.startActivityFromContext, passing no extra data.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.Common.AppUtil;

class SettingAboutClickListener implements View.OnClickListener {
    final Setting setting;

    SettingAboutClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        AppUtil.startActivityFromContext(setting.appContext,
                Setting_About.class);
    }
}
