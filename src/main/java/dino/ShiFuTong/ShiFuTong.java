/*
 * Launcher activity that does one-time setup and forwards to the login screen. It stores the
 * application context in GlobalState, builds and encrypts a device code into AppInfo, and sets the
 * app name and a fixed channel id. It then starts Main and finishes itself, so Back from Main
 * never returns here.
 */
package dino.ShiFuTong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.CryptoUtil;
import dino.EasyPay.Common.DateUtil;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.config.GlobalState;

/**
 * 进入系统主页面
 * 
 */
public class ShiFuTong extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalState.appContext = this.getApplicationContext();

		saveDeviceCode();

		AppInfo appInfo = AppInfo.getInstance();
		// 设置当前程序的名字
		appInfo.setApp(getString(R.string.app_name));
		// 程序附加号
		appInfo.setChannelId(7);

		startActivity(new Intent(this, Main.class));
		finish();
	}

	/**
	 * The device code joins three parts: "08" plus today's yyyyMMdd (ten characters), the
	 * telephony device id, and a serial built from the MD5s of the icon and big-logo resources
	 * followed by the phone string resource. CryptoUtil encrypts it with a fixed literal key and
	 * AppInfo stores the result; on failure the stack trace is printed and no code is set.
	 */
	private void saveDeviceCode() {
		String md5Logo = TextUtil.md5OfResource(this, R.drawable.logo_big);
		String md5Icon = TextUtil.md5OfResource(this, R.drawable.icon);

		// String.valueOf turns a null icon hash into "null" instead of throwing, and concatenation
		// does the same for the logo hash.
		String serialNo = new StringBuilder(String.valueOf(md5Icon)).append(md5Logo).append(getString(R.string.phone)).toString();
		String datePrefix = "08" + DateUtil.formatNow("yyyyMMdd");

		CommonFun.logDebug("logo:" + md5Logo + ",icon:" + md5Icon);
		String deviceCode = datePrefix + getDeviceId2() + serialNo;
		String encryptData = "";
		
		try {
			// 进行加密
			encryptData = CryptoUtil.encrypt(deviceCode, "YOUR_KEY");
			AppInfo.getInstance().setCode(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the telephony device id, stores it in AppInfo and returns it; a null id becomes "null"
	 * when concatenated into the device code.
	 */
	public String getDeviceId2() {
		String curId = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		AppInfo.getInstance().setDeviceId(curId);
		return curId;
	}
}
