/*
 * Login activity. onCreate records the version name, registers Home as the session's next
 * activity, opens preference storage, sets the static dataDir, binds views, starts the Umeng
 * update check and a prompt thread, then posts hidePromptRunnable after 200 ms. The account and
 * password are restored from the keys saveState writes when restoreState has flagged it, and
 * otherwise from separate ACCOUNT and PASSWORD keys. Validation trims both fields and copies them
 * into the shared LoginInfo that LoginClickListener hands to the session. Static helpers read and
 * write files around dataDir, and downloadText fetches text over HTTP.
 */
package dino.ShiFuTong;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.model.LoginInfo;
import dino.EasyPay.support.AppSupport;
import dino.EasyPay.support.PrefStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

/**
 * 主界面登录页
 * 
 */
public class Main extends BaseActivity {
	/**
	 * saveState and the restored-state branch of restoreAccount use these three keys; they are
	 * distinct from ACCOUNT and PASSWORD below.
	 */
	private static final String ACCOUNT_KEY = "MAIN_ACCOUNT";
	private static final String PSW_KEY = "MAIN_PSW";
	private static final String SAVE_KEY = "ISSAVE";
	// 当前登录用户的用户名和密码
	LoginInfo account = new LoginInfo();
	/**
	 * SavePasswordToggleListener flips this flag, and validateInputs copies it into
	 * account.savePassword. saveState writes the password only while it is true.
	 */
	boolean savePassword = false;
	/** 是否要还原账号（而非从配置中还原） */
	private boolean accountRestored = false;

	// ///////////////////// 控件
	/** 用户名 */
	private EditText accountInput;
	/** 密码 */
	private EditText passwordInput;

	private String thumbnailUrl;
	private XmlPullParser parser;
	private ImageView conceptImage;
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	/** 记住密码 */
	private TextView savePasswordView;

	/** 提示文本 */
	private TextView promptView;
	ArrayList<PromptItem> promptItems;
	String promptFileName = "promptinfo.xml";
	String unusedText=null;
	public String promptUrl = "http://www.app-host.example/7/download/promptinfo.xml";
	///////////////////////////////////////////////////////////// 事件处理

	private View.OnClickListener loginListener = new LoginClickListener(this);
	private View.OnClickListener registListener = new RegistClickListener(this);
	private View.OnClickListener forgetListener = new EmptyClickListener(this);

	// 切换是否记住密码
	private View.OnClickListener saveToggleListener = new SavePasswordToggleListener(
			this);

	// ///////////////////////////////////////////////////////////// 生命期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		GlobalState.versionName = AppUtil.getVersionName(appContext);
		session.setNextActivity(Home.class);
		quitOnBack = false;

		// prefs must exist before bindViews, because restoreAccount inside it reads from prefs.
		prefs = new PrefStore(appContext);
		// dataDir is static, so writeFile and openDataFile rely on this assignment having run.
		dataDir = getApplicationInfo().dataDir + "/";
		AppSupport.init(appContext);
		bindViews();
		this.setupUpdate();
		this.loadPrompts();
		// handler and hidePromptRunnable are instance field initialisers, so they already exist
		// here even though they are declared further down.
		handler.postDelayed(hidePromptRunnable, 200);
		
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		findTextViewWithClick(R.id.tvLogin, loginListener);
		findTextViewWithClick(R.id.tvRegist, registListener);
		hideView(findTextViewWithClick(R.id.tvForget, forgetListener));
		savePasswordView = findTextViewWithClick(R.id.tvSavePassword,
				saveToggleListener);
		// restoreAccount below writes into these two fields, so they must be looked up first.
		accountInput = (EditText) findViewById(R.id.etAccount);
		passwordInput = (EditText) findViewById(R.id.etPsw);

		// 设置密码为密码输入框
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setText(R.id.tvVersion, "v" + AppUtil.getVersionName(appContext));

		//恢复账号
		restoreAccount();

		thumbnailUrl = "http://www.app-host.example/update/andriod/7/shifutong.png";
		conceptImage = (ImageView) findViewById(R.id.imageThreadConcept);
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(appContext));
		imageLoader.displayImage(thumbnailUrl, conceptImage,
				AppInfo.getInstance().imageOptions);

	}

	// ///////////////////////////////////////////////////////////////登录信息持久化
	private static final String ACCOUNT = "ACCOUNT";
	private static final String PASSWORD = "PASSWORD";

	/**
	 * This is created in onCreate; saveState and restoreAccount both dereference it without a null
	 * check.
	 */
	private PrefStore prefs;

	/**
	 * The account text is always saved. The password is saved only when savePassword is true and
	 * as an empty string otherwise, and the flag itself is saved too.
	 */
	@Override
	protected void saveState() {
		super.saveState();

		prefs.setString(ACCOUNT_KEY, accountInput.getText().toString());
		prefs.setString(PSW_KEY, savePassword ? passwordInput.getText().toString() : "");
		prefs.setBoolean(SAVE_KEY, savePassword);
	}

	/**
	 * This only sets a flag. The flag changes what restoreAccount reads only if it is set before
	 * bindViews runs restoreAccount.
	 */
	@Override
	protected void restoreState() {
		super.restoreState();
		accountRestored = true;
	}

	/** 设置自动更新 */
	private void setupUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 设置非在wifi情况下弹出更新对话框
		UmengUpdateAgent.update(this); // 友盟自动更新检测
	}

	// /////////////////////////////////////////////////////////////// 初始时恢复账号信息
	private void restoreAccount() {
		if (accountRestored) {// 在restoreState里恢复了账户信息
			logDebug("AccountInfo IsRestored");
			String accountStr = prefs.getString(ACCOUNT_KEY);
			String psw = prefs.getString(PSW_KEY);
			// With no saved flag, remember-password defaults to true.
			savePassword = prefs.getBoolean(SAVE_KEY, true);
			updateSaveCheck();
			accountInput.setText(accountStr);
			passwordInput.setText(psw);
		} else {
			// 恢复保存的账户名
			String sAccount = prefs.getString(ACCOUNT);
			// With no stored account nothing is restored, and both inputs and the checkbox icon
			// are left untouched.
			if (!TextUtils.isEmpty(sAccount)) {
				// A fresh LoginInfo replaces the field, so restored values never mix with an
				// earlier object.
				account = new LoginInfo();
				account.account = sAccount;
				accountInput.setText(account.account);
				// 恢复记住密码
				String sPassword = prefs.getString(PASSWORD);
				// A stored non-empty password is what turns remember-password on; a blank PASSWORD
				// gives false and leaves the password field as it was.
				savePassword = !TextUtils.isEmpty(sPassword);
				updateSaveCheck();
				// 在状态下 恢复密码
				if (savePassword) {
					account.password = sPassword;
					passwordInput.setText(account.password);
				}
			}
		}
	}

	/** 更新是否保存密码控制 */
	final void updateSaveCheck() {
		int drawable = savePassword ? R.drawable.checked : R.drawable.check;
		savePasswordView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0,
				0, 0);
	}

	// //////////////////////////////////////////////////////////////验证用户输入
	final boolean validateInputs() {
		// hasAccount runs first and short-circuits, so an empty account leaves account.password
		// unchanged. Each helper stores the trimmed text as a side effect; for example, " bob "
		// becomes "bob".
		if (hasAccount() && hasPassword()) {
			account.savePassword = savePassword;
			return true;
		} else
			return false;
	}

	/**
	 * Returns false for empty or whitespace-only input; for example, "   " trims to empty.
	 */
	private boolean hasAccount() {
		String text = accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(text))
			return false;
		account.account = text;
		return true;
	}

	private boolean hasPassword() {
		String text = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(text))
			return false;
		account.password = text;
		return true;
	}

	/**
	 * Back on the login screen finishes every activity through AppUtil and then ends the process,
	 * instead of just closing this screen.
	 */
	@Override
	public void onBackPressed() {
		AppUtil.finishAll();
		System.exit(0);
	}

	/**
	 * This builds the same fullscreen image view as Home's version, for Main's own thumbnail
	 * dialog.
	 */
	private ImageView createThumbnailView() {
		ImageView v = new ImageView(this);
		int w = ViewGroup.LayoutParams.FILL_PARENT;
		int h = ViewGroup.LayoutParams.FILL_PARENT;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
		v.setLayoutParams(params);
		imageLoader.displayImage(thumbnailUrl, v,
				AppInfo.getInstance().imageOptions);
		return v;
	}

	public void onThumbnailClick(View v) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = createThumbnailView();
		dialog.setContentView(image);
		dialog.show();
		image.setOnClickListener(new ThumbnailDismissListener(this, dialog));
	}

	/**
	 * These fields are package-visible so HidePromptRunnable can remove the posted runnable from
	 * this same handler.
	 */
	Handler handler = new Handler();
	Runnable hidePromptRunnable = new HidePromptRunnable(this);

	/**
	 * Starts a PromptThread with this activity and returns at once.
	 */
	public void loadPrompts() {
		new PromptThread(this).start();
	}

	/**
	 * Performs a blocking GET. Any failure is logged and yields an empty string, and the
	 * connection manager is shut down after the try in both cases.
	 */
	public String downloadText(String url) {		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet(url);
		BasicResponseHandler handler = new BasicResponseHandler();
		String response = "";
		try {
			response = httpClient.execute(getMethod, handler);
			// Re-reads the handler's string as ISO-8859-1 bytes and decodes them as UTF-8, which
			// restores UTF-8 text that was decoded as Latin-1.
			response =new String( response.getBytes("ISO-8859-1"),"utf-8");
			Log.i("HttpClientConnector", "连接成功");
		} catch (Exception e) {
			Log.i("HttpClientConnector", "连接失败");
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();// 关闭连接并释放资源

		return response;
	}

	/** 将内容写入指定文件 */
	public static void writeFile(String fileName, String content) {
		// Writes content in the platform default charset and replaces any existing file. fileName
		// is used as given rather than joined to dataDir, though dataDir is created first. Errors
		// are printed and swallowed.
		String filePath = fileName;
		try {
			ensureDirectory(dataDir);
			File file;
			FileOutputStream output;
			if (fileExists(fileName)) {
				output = new FileOutputStream(fileName);
			} else {
				file = new File(filePath);
				output = new FileOutputStream(fileName);
			}
			byte[] buffer = content.getBytes();
			output.write(buffer);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("###################e：" + e);
		}
	}

	/**
	 * Returns false when the file is missing or the check throws.
	 */
	public static boolean fileExists(String filePath) {
		boolean exist = false;
		try {
			File file = new File(filePath);
			exist = file.exists();
		} catch (Exception e) {
			// return false
		}
		return exist;
	}

	/**
	 * mkdir creates only the last path level, and any failure is ignored.
	 */
	public static void ensureDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/** 应用的数据目录(手机上为/data/data/dino.ShiFuTong/) */
	public static String dataDir;

	/** 打开数据目录下的文件 */
	public InputStream openDataFile(String fileName) {
		// Opens dataDir plus fileName and returns null when the file cannot be opened, so callers
		// must check the result.
		FileInputStream is = null;
		try {
			File file = new File(dataDir + fileName);
			is = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

}
