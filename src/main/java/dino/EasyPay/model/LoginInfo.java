/*
 * Holds a shop login record and converts it to and from JSON for the ValueSource interface, using
 * prefixed keys such as sShopId and bIsAutoLogin. fromJson returns 0 on success or the err_json
 * string resource id.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo implements ValueSource {
	public String shopId = "";
	public String account = "";
	public String password = "";
	public String phone = "";
	public String lastLogin = "";
	public String state = "";
	public String shopCode = "";
	public String shortName = "";
	public Boolean autoLogin = false;
	public Boolean savePassword = false;

	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("sShopId", shopId);
			o.put("sAccount", account);
			o.put("sPassword", password);
			o.put("sPhone", phone);
			o.put("sLastLogin", lastLogin);
			o.put("sState", state);
			o.put("sShortName", shortName);
			o.put("sShopCode", shopCode);
			o.put("bIsAutoLogin", autoLogin);
			o.put("bIsSavePassword", savePassword);

			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * All ten keys are required, and getBoolean also accepts the strings true or false. On failure
	 * the fields read before the bad key are already overwritten, and the error is only printed,
	 * not passed to LastError.
	 */
	@Override
	public int fromJson(String parameter) {
		try {
			JSONObject jsonObj = new JSONObject(parameter);
			shopId = jsonObj.getString("sShopId");
			account = jsonObj.getString("sAccount");
			password = jsonObj.getString("sPassword");
			phone = jsonObj.getString("sPhone");
			lastLogin = jsonObj.getString("sLastLogin");
			state = jsonObj.getString("sState");
			shopCode = jsonObj.getString("sShopCode");
			shortName = jsonObj.getString("sShortName");
			autoLogin = jsonObj.getBoolean("bIsAutoLogin");
			savePassword = jsonObj.getBoolean("bIsSavePassword");

			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.err_json;
		}
	}
}
