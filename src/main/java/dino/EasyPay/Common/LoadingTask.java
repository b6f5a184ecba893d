/*
 * Runs background work behind a loading dialog and reports the outcome on the thread that built
 * the task. execute shows the dialog, schedules its dismissal after 60 seconds and clears
 * response, then starts a thread where TaskRunnable calls doInBackground and sends the integer
 * result to handler, whose TaskHandler calls onPostExecute. A result of 0 means success; any other
 * value is shown as an error. In JSON mode the response text is decrypted and its result code
 * picks the callbacks.
 */
package dino.EasyPay.Common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.support.LastError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTask {
	private int messageResId = R.string.proccessing;
	private boolean jsonMode = false;
	private Context context;
	/**
	 * A Handler binds to the looper of the constructing thread, so tasks must be built on a thread
	 * with a looper, usually the main thread.
	 */
	Handler handler = new TaskHandler(this);
	LoadingDialog dialog;
	public StringBuffer response;

	public LoadingTask(Context context, int resId, LoadingDialog loadingDialog) {
        jsonMode = true;
		this.context = context;
		if(resId!=0){
			messageResId = resId;
		}
		this.dialog = loadingDialog;
	}
	public LoadingTask(Context context, int resId, LoadingDialog loadingDialog, boolean jsonModeIn) {
        jsonMode = jsonModeIn;
        this.context = context;
        if(resId!=0){
            messageResId = resId;
        }
        this.dialog = loadingDialog;
    }

	protected void onPreExecute() {
		if(dialog == null){
			dialog = new LoadingDialog(context);
		}
		dialog.setMessage(context.getString(messageResId));
		dialog.show();
		// This Handler also needs a looper on the calling thread; the dialog closes after 60
		// seconds even if work is still running.
		new Handler().postDelayed(new DismissRunnable(this), 60000);
		if (response == null) {
			response = new StringBuffer();
		} else {
			response.delete(0, response.length());
		}

	}

	/**
	 * Subclasses override this to fill response and return 0 or an error code; this default only
	 * waits one second.
	 */
	protected Integer doInBackground() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected void onPostExecute(Integer result) {
		dialog.dismiss();
		if (result == 0) {
			if (jsonMode) {
				parseResponse();
			}else{
				onSuccess();
			}
		} else {
			showError(result);
		}
	}

	protected void onSuccess(){}

	private boolean parseResponse() {
		boolean result = false;
        String responseStr = response.toString();
		if (responseStr.length()==0) {
			showError(R.string.err_invalid_data_received);
		} else {
			try {
				String decoded = CryptoUtil.decrypt(responseStr, "CHANGEME");
				JSONObject json = new JSONObject(decoded);
				System.out.println("返回数据："+json.toString());
				String resultmsg="";
				// 200 toasts any non-blank resultmsg, then runs onJsonResult and onSuccess; 2002
				// passes resultmsg, possibly empty, to onErrorMessage; other codes show resultmsg
				// or a fallback.
				switch (json.getInt("result")) {
				case 200:
					if(json.has("resultmsg")){
						resultmsg = json.getString("resultmsg");
					}
					if (!TextUtils.isEmpty(resultmsg.trim())) {
						CommonFun.showToast(context,resultmsg);
					}
					onJsonResult(json);
					onSuccess();
					break;
				case 2001:
					showResultMessage(json, R.string.err_low_version, null);
					break;
				case 2002:
					if(json.has("resultmsg")){
						 resultmsg = json.getString("resultmsg");
					}
					onErrorMessage(resultmsg);
					break;
				default:
					showResultMessage(json, 0, "请求失败");
					break;
				}
				result = true;
			} catch (Exception e) {
				showError(R.string.err_invalid_data_received);
			}
		}
		return result;
	}
	/**
	 * Shows resultmsg if present and non-empty, else defaultMessage if non-empty, else the resId
	 * string.
	 */
	private void showResultMessage(JSONObject json, int resId, String defaultMessage) throws JSONException {
		String resultmsg="";
		if(json.has("resultmsg")){
			resultmsg = json.getString("resultmsg");
		}
		if (TextUtils.isEmpty(resultmsg)) {
			if(TextUtils.isEmpty(defaultMessage)){
				CommonFun.showToastResource(context, resId);
			}else{
				CommonFun.showToast(context, defaultMessage);
			}
		} else {
			CommonFun.showToast(context,resultmsg);
		}
	}

	protected void onJsonResult(JSONObject json) throws Exception {
	}
	protected void onErrorMessage(String msg){
	}

	protected void showError(Integer result) {
		if (result == 404) {
			CommonFun.showToast(context, "请求被拒绝(错误码404)");
		} else if (result == LastError.getCode()) {
			CommonFun.showToast(context, context.getString(result) + "\n"
					+ LastError.getMessage());
		} else {
			CommonFun.showToastResource(context, result);
		}

	}

	public void execute() {
		onPreExecute();
		new Thread(new TaskRunnable(this)).start();
	}

}
