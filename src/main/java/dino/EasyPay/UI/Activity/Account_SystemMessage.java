/*
 * Shows one system message. onCreate starts SystemInfoTask, which queries the server for this shop
 * and writes the msgContent field into the message view, or a no-content text when that field is
 * empty. On failure the view gets an error text before the base class reports the result.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

/**
 * 系统消息
 * 
 */
public class Account_SystemMessage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_system_message);

		this.initTitle(R.string.account_system);
		new SystemInfoTask(appContext, R.string.proc_system, loadingDialog).execute();
	}

	/**
	 * 查询系统消息
	 */
	class SystemInfoTask extends LoadingTask {
		public SystemInfoTask(Context context, int titleId, LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().querySystemInfo(shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// getString throws when msgContent is absent, so a missing field leaves this method by
			// exception rather than showing the no-content text.
			String body = json.getString("msgContent");
			if (TextUtils.isEmpty(body)) {
				setTextRes(R.id.tvMessage, R.string.no_content);
			} else {
				setText(R.id.tvMessage, body);
			}
		}

		@Override
		protected void showError(Integer result) {
			// The view text is set first, then the base class handles the result in its usual way.
			setTextRes(R.id.tvMessage, R.string.err_get_systeminfo);
			super.showError(result);
		}
	}
}
