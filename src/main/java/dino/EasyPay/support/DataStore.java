/*
 * Saves the shop ID, the current payment order and the login record in the shared CONFIG
 * preferences through PrefStore, storing the objects as JSON strings. Each read builds a fresh
 * object and fills it only when a saved string exists. A key that was never saved therefore yields
 * a default object, never null.
 */
package dino.EasyPay.support;

import android.content.Context;
import android.text.TextUtils;

import dino.EasyPay.UI.CustomWidget.ToastPopup;
import dino.EasyPay.model.LoginInfo;
import dino.EasyPay.model.PaymentOrder;

/**
 * 保存业务数据
 *
 */
public class DataStore {

	private PrefStore prefs;
	private Context context;
	
	public DataStore(Context context) {
		this.context = context;
		prefs = new PrefStore(this.context);
	}
	
	/**
	 * 保存商户信息
	 * @param shopId 商户ID
	 */
	public void setShopId(String shopId) {
		prefs.setString(PrefStore.KEY_SHOP_ID, shopId);
	}
	
	/**
	 * If toJson throws, nothing is written and the previously saved order stays in place. The user
	 * sees a toast instead.
	 */
	public void setDealInfo(PaymentOrder order) {
		try {
			prefs.setString(PrefStore.KEY_DEAL_INFO, order.toJson());
		} catch (Exception e) {
			new ToastPopup(context, "保存关键数据失败").show();
		}
	}
	
	public void setAccountInfo(LoginInfo info) {
		try {
			prefs.setString(PrefStore.KEY_ACCOUNT_INFO, info.toJson());
		} catch (Exception e) {
			new ToastPopup(context, "保存关键数据失败").show();
		}
	}
	
	public String getShopId() {
		return prefs.getString(PrefStore.KEY_SHOP_ID);
	}
	
	public PaymentOrder getDealInfo() {
		PaymentOrder order = new PaymentOrder();
		String s = prefs.getString(PrefStore.KEY_DEAL_INFO);
		if (!TextUtils.isEmpty(s)) {
			order.fromJson(s);
		}
		return order;
	}
	
	public LoginInfo getAccountInfo() {
		LoginInfo info = new LoginInfo();
		String s = prefs.getString(PrefStore.KEY_ACCOUNT_INFO);
		if (!TextUtils.isEmpty(s)) {
			info.fromJson(s);
		}
		return info;
	}
	
}
