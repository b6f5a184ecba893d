/*
 * Starts a manual update check through the Umeng update agent. An UpdateResponseListener is
 * registered first, so the result of the forced check reaches it.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class UpdateCheckClickListener implements View.OnClickListener {
    final Setting setting;

    UpdateCheckClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        UmengUpdateAgent
                .setUpdateListener(new UpdateResponseListener(this));
        UmengUpdateAgent.forceUpdate(setting.appContext);
    }
}
