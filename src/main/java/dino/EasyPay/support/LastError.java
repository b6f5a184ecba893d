/*
 * Holds the most recent error's message and code in static fields that the whole app shares. Each
 * setError call overwrites both.
 */
package dino.EasyPay.support;

import android.text.TextUtils;

import dino.EasyPay.Common.CommonFun;

/**
 * 最近一次运行出错信息
 *
 */
public class LastError {
	
	private static String message;
	private static int code;
	
	/**
	 * A null exception or a null message leaves an empty message. The code is replaced with errid
	 * in every case.
	 */
	public static void setError(Exception e, int errid) {
		if (e != null) {
			if (e.getMessage()!=null) {
				// The two host URLs are replaced by labels before the digits are masked, so the
				// log still shows which channel failed.
				message = e.getMessage().replace("http://backup.payhost.example:3250", "BAK URL");	// 备用通道
				message = message.replace("http://main.payhost.example:3250", "COMMON_URL");	// 正常通道
				maskDigits();
				CommonFun.logDebug(message);
			} else {
				message = "";
			}
		} else {
			message = "";
		}
		code = errid;
	}
	
	public static String getMessage() {
		return message;
	}
	
	public static int getCode() {
		return code;
	}


	/**
	 * 将error message里的数字(如手机号码)替换成 * 
	 */
	private static void maskDigits() {
		if (!TextUtils.isEmpty(message)) {
			int len = message.length();
			for (int i=0; i<len; i++) {
			    Character c = message.charAt(i);
			    if (Character.isDigit(c)) {
			    	message = message.replace(c.toString(), "*");
			    }
			}
		}
	}
}
