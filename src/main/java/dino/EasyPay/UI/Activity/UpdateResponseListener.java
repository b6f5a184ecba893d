/*
 * Turns the Umeng update agent's result code into a short toast. The toast uses the Setting
 * screen's context, reached through the UpdateCheckClickListener that created this listener.
 */
package dino.EasyPay.UI.Activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
    final UpdateCheckClickListener updateClick;

    UpdateResponseListener(UpdateCheckClickListener updateClick) {
        this.updateClick = updateClick;
    }

    @Override
    public void onUpdateReturned(int errorCode, UpdateResponse result) {
        // Only codes 1 and 3 produce a message; any other code shows nothing from this listener.
        switch (errorCode) {
            case 1: // has no update
                Toast.makeText(updateClick.setting.appContext, "当前版本为最新版本",
                        Toast.LENGTH_SHORT).show();
                break;

            case 3: // time out
                Toast.makeText(updateClick.setting.appContext, "连接超时,请重试",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
