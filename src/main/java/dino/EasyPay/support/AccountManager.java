/*
 * Keeps one shared account record and login flag for the app, and runs the login request as a
 * background task. getInstance returns the single instance and stores the Context from each call.
 * The login task later uses that Context to save preferences, start the next screen and finish the
 * current one. Callers must fill in the account and password on the LoginInfo and call
 * setNextActivity before login, because the task reads both. On a network failure the task retries
 * once through the backup host before it shows the error.
 */
package dino.EasyPay.support;

import android.app.Activity;
import android.content.Context;

import dino.EasyPay.R;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.model.LoginInfo;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 账户和登录的管理工具
 * 单例模式
 *
 */
public class AccountManager {

	/**
	 * 账户状态常量
	 */
	public static final String STATE_ACTIVE = "10A";
	public static final String STATE_SUSPENDED = "10S";
	
	/**
	 * 账户管理主对象
	 */
	private static AccountManager instance;
	
	/**
	 * 账户信息
	 */
	private LoginInfo accountInfo = new LoginInfo();
	
	/**
	 * 是否已经登录?
	 */
	private boolean loggedIn = false;
	
	/**
	 * 当前的Context
	 */
	private Context context;
	
	/**
	 * Constructor
	 */
	public AccountManager(Context appContext) {
		this.context = appContext;
	}
	
	/**
	 * @return AccountManager
	 */
	public static AccountManager getInstance(Context appContext) {
		if (instance == null) {
			instance = new AccountManager(appContext);
		}
		// The Context is replaced even when the instance already exists, so it is always the one
		// from the latest call. A successful login casts it to Activity and finishes it, so it
		// must be an Activity.
		instance.context = appContext;
		return instance;
	}
	
	/**
	 * 登录完成后进入的activity
	 */
	private Class<?> nextActivity;
	public void setNextActivity(Class<?> activity) {
		nextActivity = activity;
	}
	
	/**
	 * @return LoginInfo
	 */
	public LoginInfo getAccountInfo() {
		return accountInfo;
	}
	
	/**
	 * 设置账户信息
	 * @param info
	 */
	public void setAccountInfo(LoginInfo info) {
		accountInfo = info;
	}
	
	/**
	 * @return 用户名
	 */
	public String getUsername() {
		// accountInfo is null only after setAccountInfo(null); in that case an empty name is
		// returned.
		return accountInfo==null? "" : accountInfo.account;
	}
	
	/**
	 * @return 商户ID
	 */
	public String getShopId() {
		return accountInfo.shopId;
	}
	
	/**
	 * @return 是否已经登录？
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	/**
	 * @return 账号状态是否正常?
	 */
	public boolean isActive() {
		// The state is upper-cased before it is compared with "10A", so "10a" also counts as
		// active. isSuspended gets the same tolerance from equalsIgnoreCase.
		return accountInfo==null? false : accountInfo.state.toUpperCase().equals(STATE_ACTIVE);
	}
	
	/**
	 * @return 账号是否被暂停？
	 */
	public boolean isSuspended() {
		return accountInfo==null? false : accountInfo.state.equalsIgnoreCase(STATE_SUSPENDED);
	}
	
	/**
	 * 发送登录请求
	 * @param context Activity Context
	 */
	public void login(Context context) {
		// The context passed here only drives the loading task. The success path uses the Context
		// stored by getInstance.
		new LoginTask(context, R.string.login_logining, null).execute();
	}

	/***** 以下是私有方法 ******/

	private class LoginTask extends LoadingTask {
		public LoginTask(Context context, int msgResId, LoadingDialog dialog) {
			super(context, msgResId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			// The credentials come from the shared accountInfo, so they must be set before login
			// is called.
			return api.login(accountInfo.account, accountInfo.password, response);
		}

		// 网络错误时, 改用备用通道再尝试一次登录
		@Override
		protected void showError(Integer errcode) {
			// The retry happens only while GlobalState.useBackupHost is false, and the flag is set
			// before the new task starts. That allows at most one retry. Nothing here resets the
			// flag, so once the backup host is in use, later errors of these kinds go straight to
			// super.showError.
			if ((errcode.intValue() == R.string.err_connection_timeout || 
					errcode.intValue() == R.string.err_socket || 
					errcode.intValue() == R.string.err_socket_timeout || 
					errcode.intValue() == R.string.err_unknowhost) 
					&& !GlobalState.useBackupHost) {
				GlobalState.useBackupHost = true;
				new LoginTask(AccountManager.this.context, R.string.login_logining_bakup, null).execute();
			} else {
				super.showError(errcode);
			}
		}

		@Override
		protected void onJsonResult(JSONObject result) throws Exception {
			// getString throws when a key is absent, so username, shopcode, shortname and state
			// are required. shopid and regphone are optional and keep their previous values when
			// missing.
			accountInfo.account = result.getString("username");
		
			if (result.has("shopid")) {
				accountInfo.shopId = result.getString("shopid");
			}
			
			if (result.has("regphone")) {
				accountInfo.phone = result.getString("regphone");
			}
			
			accountInfo.shopCode = result.getString("shopcode");
			accountInfo.shortName = result.getString("shortname");
			accountInfo.state = result.getString("state");
			
			// 待审核(10S)的账号不算登录, 主页提示等待审核
			loggedIn = isActive();
			// The time is stored as a string in the device's locale format.
			accountInfo.lastLogin = Calendar.getInstance().getTime().toLocaleString();

			// 保存用户名(及密码)到配置文件
			PrefStore prefs = new PrefStore(AccountManager.this.context);
			prefs.setString(PrefStore.KEY_ACCOUNT, accountInfo.account);
			if (accountInfo.savePassword) {
				prefs.setString(PrefStore.KEY_PASSWORD, accountInfo.password);
				prefs.setBoolean("debug", true); // debug模式
			} else {
				prefs.setString(PrefStore.KEY_PASSWORD, "");
				prefs.setBoolean("debug", false);
			}
									
			// The next activity starts and the current one finishes even when loggedIn is false,
			// for example when the state is "10S".
			AppUtil.startActivityFromContext(AccountManager.this.context, nextActivity);
			((Activity)AccountManager.this.context).finish();
		}
	}
}
