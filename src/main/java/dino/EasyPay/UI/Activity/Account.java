/*
 * Builds the account screen: the current user, or a guest label, with the last login time, then
 * four list items, each bound to its own click listener made from this activity. AccountExitTask
 * performs the logout. It calls the payment server off the main thread, and on success marks the
 * session logged out and finishes every activity.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.ItemListActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

/**
 * 账户管理
 * 
 */
public class Account extends ItemListActivity {

	/**
	 * The listeners are built with the field initialisers, so all four exist before onCreate wires
	 * them to the list items.
	 */
	private View.OnClickListener systemListener = new OpenMessageListener(this);
	private View.OnClickListener modifyListener = new AccountModifyPasswordListener(this);
	private View.OnClickListener fulfillListener = new AccountRegistClickListener(this);
	private View.OnClickListener exitListener = new AccountExitClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_account);

		showAccount();
	}

	/**
	 * 初始化界面
	 */
	private void showAccount() {
		this.initTitle(R.string.account_manager);

		// 当前账户(访客)和上次登录时间
		int format = session.isLoggedIn() ? R.string.account_current_account
				: R.string.account_current_account_guest;
		this.setText(R.id.tvAccount, getString(format, session.getUsername()));
		this.setText(R.id.tvLastLogin,
				getString(R.string.account_last, session.getAccountInfo().lastLogin));

		// 配置列表项
		this.setupItemList(R.id.ilSystem, R.string.account_system, R.drawable.icon_msg, systemListener);
		this.setupItemList(R.id.ilModify, R.string.account_modify, R.drawable.icon_system, modifyListener);
		this.setupItemList(R.id.ilFulfill, R.string.account_fulfill, R.drawable.ico_note, fulfillListener);
		// The exit item passes 0 in place of an icon resource.
		this.setupItemList(R.id.ilExit, R.string.account_exit, 0, exitListener);
	}

	/**
	 * 注销：通知服务器后关闭所有页面
	 */
	class AccountExitTask extends LoadingTask {
		public AccountExitTask(Context context, int titleId, LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().logout(shopId, response);
		}

		@Override
		protected void onSuccess() {
			// The session flag is cleared before all activities close, so whatever screen starts
			// next sees a logged-out session.
			session.setLoggedIn(false);
			AppUtil.finishAll();
		}
	}
}
