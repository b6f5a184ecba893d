/*
 * Lets the user change the password through three masked inputs for the old, new and repeated
 * password. validateInput checks them and stores the old and new values in fields.
 * ModifyPasswordTask then sends those fields with the session's username, so validation must run
 * before the task starts. On success the task updates the session password, and also the stored
 * password when one is remembered, then shows a toast and closes the screen.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.config.Constants;
import dino.EasyPay.support.PrefStore;

/**
 * 修改密码
 * 
 */
public class Account_ModifyPassword extends BaseActivity {

	private Item_input oldInput, newInput, repeatInput;
	private String oldPassword, newPassword;

	private View.OnClickListener confirmListener = new ModifyPasswordClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_modify);

		this.initTitle(R.string.account_modify);
		oldInput = setupPasswordInput(R.id.iiOld, R.string.account_modify_old, R.string.hint_psw);
		newInput = setupPasswordInput(R.id.iiNew, R.string.account_modify_new, R.string.hint_regist_psw);
		repeatInput = setupPasswordInput(R.id.iiRepeat, R.string.regist_repeat, R.string.hint_regist_confirm);
		this.findTextViewWithClick(R.id.tvConfirm, confirmListener);
	}

	private Item_input setupPasswordInput(int id, int name, int hint) {
		Item_input input = setupItemInput(id, name, hint, null);
		// The class and variation flags combine into a masked text field, so the typed characters
		// stay hidden.
		input.getValueEdit().setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return input;
	}

	/**
	 * 验证输入: 原密码不能为空, 新密码须符合规则, 两次输入须一致
	 */
	boolean validateInput() {
		// The values are kept in fields because the background task reads them later instead of
		// reading the inputs.
		oldPassword = oldInput.getValue();
		newPassword = newInput.getValue();
		if (TextUtils.isEmpty(oldPassword)) {
			showMessageRes(R.string.err_modify_old);
			return false;
		}
		// The rule check comes before the repeat check, so a new password that breaks the rule
		// gets the rule note, never the mismatch message.
		if (!TextUtil.matchesRegex(newPassword, Constants.RegexPattern.PATTERN_ALNUM_6_12)) {
			showMessageRes(R.string.account_modify_note);
			return false;
		}
		if (!newPassword.equals(repeatInput.getValue())) {
			showMessageRes(R.string.err_modify_repeat);
			return false;
		}
		return true;
	}

	/**
	 * 在服务器上修改密码
	 */
	class ModifyPasswordTask extends LoadingTask {
		public ModifyPasswordTask(Context context, int titleId, LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().modifyPassword(session.getUsername(), oldPassword,
					newPassword, response);
		}

		@Override
		protected void onSuccess() {
			session.getAccountInfo().password = newPassword;
			// 记住的密码随之更新
			PrefStore prefs = new PrefStore(appContext);
			// Only a password that is already remembered and not empty is overwritten. If the user
			// never saved one, nothing new is stored.
			if (!TextUtils.isEmpty(prefs.getString(PrefStore.KEY_PASSWORD))) {
				prefs.setString(PrefStore.KEY_PASSWORD, newPassword);
			}
			// 页面随即关闭, 用系统Toast提示
			Toast.makeText(appContext, R.string.account_modify_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
