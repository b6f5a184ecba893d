package dino.EasyPay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import dino.EasyPay.UI.Activity.Pay_Mobile3_type2;
import dino.EasyPay.UI.Activity.Pay_Mobile3_type3_v14;
import dino.EasyPay.UI.Activity.Pay_Mobile3_type3_v15;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.support.AccountManager;
import dino.EasyPay.support.PrefStore;

public class AppInfo {
	/**
	 * Starts as the application context from GlobalState when the instance is built. loadFromPrefs
	 * and setContext replace it, and saveToPrefs and hasCache use whichever context is current.
	 */
	private Context context = GlobalState.appContext;	
	/**
	 * Stays 0 until set or loaded. No switch below has a case for 0, so an unset channel takes
	 * every default branch.
	 */
	private int channelId = 0;	
	
	private String copyright = "";
	private String deviceId = "";
	
	private String code = "";
	private String code1 = "";
	private String app = "";
	/**
	 * Unlike the other strings this starts null, and saveToPrefs stores it as is.
	 */
	private String goodsId;
	private boolean openGoodsId = false;
	private int layoutType = 0;
	private String host;
	private String backupHost;
	/**
	 * getPayActivityClass compares this with exactly 5 to change the screen chosen for channel 4.
	 */
	private int retryCount = 0;
	public String amount = "";
	
	private boolean enabled = true;
	private boolean testMode = false;

	public DisplayImageOptions imageOptions;
	
	private static AppInfo instance;
	/**
	 * Creates the instance on the first call and returns that same object afterwards. peekInstance
	 * reads it without creating one and may return null, and setInstance can swap it out.
	 */
	public static AppInfo getInstance() {
		if(instance == null) {
			instance = new AppInfo();
		}		
		return instance;
	}
	
	public void setApp(String app) {
		this.app = app;
	}
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public int getChannelId() {
		return channelId;
	}
	
	//获取支付Activity的Class
	public Class<?> getPayActivityClass() {
		Class<?> clazz;
		// Channels 2, 3, 5 and 8 and any unlisted id get the v15 screen, and 1, 6 and 7 get v14.
		// Channel 4 gets type2 unless retryCount is exactly 5: with channel 4 and retryCount 5 the
		// result is v15, but with retryCount 4 or 6 it stays type2.
		switch (channelId) {
		case 2: 
		case 3: {
			clazz = Pay_Mobile3_type3_v15.class;
			break;
		}
		case 4: {
			clazz = Pay_Mobile3_type2.class;
			if(retryCount == 5) {
				clazz = Pay_Mobile3_type3_v15.class;
			}
			break; 	
		}
		case 1:
		case 6:
		case 7: {
			clazz = Pay_Mobile3_type3_v14.class;
			break; 
		}
		case 5:
		case 8: {
			clazz = Pay_Mobile3_type3_v15.class;
			break;	
		}
		default: {
			clazz = Pay_Mobile3_type3_v15.class;
		}	
		}
		return clazz;
	}
	
	//获取渐变色
	public int[] getGradientColors() {
    	int[] colors = new int[2];
    	// Index 0 is the start color and index 1 the end color. Channel 5 goes from white to a
    	// grey, and channel 3 runs the pair 0xFF065C8F and black in reverse order. Channels 6 and
    	// 7 produce the same pair as the default.
    	switch (channelId) {
		case 5: {
			colors[0] = Color.WHITE;
			colors[1] = 0xFFA8A8A8;
			break;
		}
		case 6: {
			colors[0] = 0xFF065C8F;
			colors[1] = Color.BLACK;
			break;
		}
		case 7: {
			colors[0] = 0xFF065C8F;
			colors[1] = Color.BLACK;
			break;
		}
		case 3: {
			colors[0] = Color.BLACK;
			colors[1] = 0xFF065C8F;
			break;
		}
		default: {
			colors[0] = 0xFF065C8F;
			colors[1] = Color.BLACK;
			break;
		}
		}
    	return colors;
	}
	
	//获取Tab切换的两个图片
	public int[] getTabDrawables() {		
		// For any channel other than 1 and 5 this stays null, so callers get null rather than an
		// empty array. The two entries are the selected drawable first, then the normal one.
		int[] ids = null;
		switch (channelId) {
		case 1:
		case 5: {
			ids = new int[]{ R.drawable.bg_tab_select, R.drawable.bg_tab};
			break;
		}
		default: {
			break;
		}}		
		return ids;
	}
		
	public void setCode1(String code1) {
		this.code1 = code1;
	}
	
	public String getCode1() {
		return code1;
	}
	
	//保存到SharedPreferences
	public void saveToPrefs() {
		// The key names written here must match the ones loadFromPrefs reads. deviceId, host,
		// backupHost, retryCount and amount are not stored, so they do not survive a reload.
		PrefStore store = new PrefStore(context);
		store.setString("copyright", copyright);
		store.setInt("mChannelID", channelId);
		store.setInt("mHomeLayoutType", layoutType);
		store.setString("code", code);
		store.setString("code1", code1);
		store.setString("app", app);
		store.setString("goodsid", goodsId);
		store.setBoolean("opengoodsid2", openGoodsId);
	}
	
	//从SharedPreferences加载信息
	public void loadFromPrefs(Context actContext) {
		// The context passed in replaces the stored one, so later saveToPrefs and hasCache calls
		// use it too. Only the open-goods flag gets an explicit default (false). Missing string
		// and int keys return whatever PrefStore gives for an absent key.
		this.context = actContext;
		PrefStore store = new PrefStore(context);
		copyright = store.getString("copyright");
		channelId = store.getInt("mChannelID");
		layoutType = store.getInt("mHomeLayoutType");
		code = store.getString("code");
		code1 = store.getString("code1");
		app = store.getString("app");
		goodsId = store.getString("goodsid");
		openGoodsId = store.getBoolean("opengoodsid2", false);
	}
	
	public String getApp() {
		return app;
	}
	
	public void setGoodsIdNumber(int goodsId) {
		// Stores the decimal text of the number; for example, 42 becomes "42".
		this.goodsId = new StringBuilder().append(goodsId).toString();
	}
	
	public String getGoodsId() {
		return goodsId;
	}
	
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
	
	public int getLayoutType() {
		return layoutType;
	}	
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}	
	
	
	///////////////////////修改Domin//////////////////////////////////////////////
	
	private String readMetaData(Context context, String key) {
		// Reads the key from the application's manifest meta-data. Both a failed package lookup
		// and an absent key throw RuntimeException instead of returning null.
		Object value = null;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				value = ai.metaData.get(key);
			}		    	
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		
		if (value == null) {
			throw new RuntimeException("The name '" + key + "' is not defined in the manifest file's meta data.");
		}
		// Converts with toString, so a number given as meta-data also comes back as text.
		return value.toString();
	}
	
	public void initHosts(Context context) {
		// If either host is empty, both are reread from meta-data. A host set through setHost is
		// therefore overwritten when backupHost is still empty.
		if(TextUtils.isEmpty(host) || TextUtils.isEmpty(backupHost)) {
			host = readMetaData(context, "HOST");
			backupHost = readMetaData(context, "BAK");
		}
	}

	public String getHostUrl() {
		// Puts the host text into a fixed https URL template. A null host is formatted as the text
		// "null".
		return String.format("https://pay%s.com:3250/", host);
	}
	
	public String getBackupHostUrl() {
		return String.format("https://pay%s.com:3250/", backupHost);
	}	
	
	public String getChannel() {
		return String.valueOf(channelId);
	}

	/** 登录后的账号信息是否已缓存 */
	public boolean hasCache() {
		// Reports true when AccountManager, built from the current context, holds a non-empty
		// username.
		return !TextUtils.isEmpty(AccountManager.getInstance(context).getUsername());
	}

	/** 支付完成后返回主页途中 */
	private boolean exiting = false;

	/**
	 * The exiting flag is only stored and returned here; other code sets and reads it.
	 */
	public boolean isExiting() {
		return exiting;
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	/** 支付完成后主页要打开的订单 */
	public String pendingOrder;

	/** 提示信息(promptinfo.xml的顺序) */
	public String firstPayNotice, secondPayNotice, orderNotice, cashNotice, registInfo,
			registNotice, agentName, noteDefault, noteSpecial;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public static AppInfo peekInstance() {
		return instance;
	}
	
	public static void setInstance(AppInfo instance) {
		AppInfo.instance = instance;
	}

	/**
	 * The Alias getters and setters below read and write the same fields as their plain twins. For
	 * example, setChannelIdAlias(3) makes getChannelId() return 3.
	 */
	public int getChannelIdAlias() {
		return channelId;
	}
	
	public void setChannelIdAlias(int channelId) {
		this.channelId = channelId;
	}
	
	public String getCopyright() {
		return copyright;
	}
	
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	
	public String getDeviceIdAlias() {
		return deviceId;
	}
	
	public void setDeviceIdAlias(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * (条目编号)
	 * @return 返回商品编号
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * (条目编号)
	 * @param code 商品编号
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * (获取商品数量)
	 * @return 返回商品数量
	 */
	public String getCode1Alias() {
		return code1;
	}
	
	public void setCode1Alias(String code1) {
		this.code1 = code1;
	}
		
	/**
	 * (获取主版)
	 * @return 返回主版
	 */
	public String getAppAlias() {
		return app;
	}
	
	/**
	 * (设置主版) 
	 * @param app 主版
	 */
	public void setAppAlias(String app) {
		this.app = app;
	}
	
	/**
	 * (获取商品Id) 
	 * @return 返回商品Id
	 */
	public String getGoodsIdAlias() {
		return goodsId;
	}
	
	/**
	 * (设置商品Id)
	 * @param goodsId 商品Id
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	
	/**
	 * (获取host)
	 * @return host
	 */
	public String getHost() {
		return host;
	}
		
	/**
	 * (设置host)
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * (获取备选host)
	 * @return 备选的host
	 */
	public String getBackupHost() {
		return backupHost;
	}
	
	/**
	 * (设置备选host)
	 * @param backupHost 备选host
	 */
	public void setBackupHost(String backupHost) {
		this.backupHost = backupHost;
	}
	
	/**
	 * (获取重试次数)
	 * @return 返回重试次数
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * (设置重试次数)
	 * @param retryCount 需要重试的次数
	 */
	public void setRetryCountAlias(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * (获得支付金额)
	 * @return 支付金额
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * (设置交易金额)
	 * @param amount 交易金额
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * (判断插件是否可用)
	 * @return True-可用，false-不可用
	 */
	public boolean isEnabledAlias() {
		return enabled;
	}
	
	/**
	 * (设置插件是否可用)
	 * @param enabled True-可用，false-不可用
	 */
	public void setEnabledAlias(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * (设置是否使用测试环境)
	 * @param testMode True-使用测试环境，False-使用真实环境 
	 */
	public void setTestModeAlias(boolean testMode) {
		this.testMode = testMode;
	}

	public DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	public void setImageOptions(DisplayImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}
	
	public int getLayoutTypeAlias() {
		return layoutType;
	}

	public void setLayoutTypeAlias(int layoutType) {
		this.layoutType = layoutType;
	}
	
	public boolean isOpenGoodsId() {
		return openGoodsId;
	}
	
	public void setOpenGoodsId(boolean openGoodsId) {
		this.openGoodsId = openGoodsId;
	}

	public String mobile;
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String channelName;
	
	public String getChannelName() {
		return channelName;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}


	public String userId; //用户userId

	public String merchantId;//商户号
	
	public String sign;//签名数据
	
	public String notifyUrl;//商户服务器回调地址
	
	public String returnPage;//支付完成后页面都跳转地址 
	
	public int payType;//支付方式
	
	public String bankCode;//银行代码
    
	public String version;//版本号
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}	
	
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
			
	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnPage() {
		return returnPage;
	}
	
	public void setReturnPage(String returnPage) {
		this.returnPage = returnPage;
	}
	
	public int getPayType() {
		return payType;
	}
	
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
