/*
 * Holds a user's name, identity card and phone, serialized to JSON with the identity card under
 * the key userIdentifyCard.
 */
package dino.EasyPay.model;

import dino.EasyPay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public String userName = "";
	public String identityCard = "";
	public String phone = "";

	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("userName", userName);
			o.put("userIdentifyCard", identityCard);
			o.put("phone", phone);
			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * All three keys are required. Returns 0 on success or err_json, with any earlier fields
	 * already set.
	 */
	public int fromJson(String parameter) {
		try {
			JSONObject jsonObj = new JSONObject(parameter);
			
			userName = jsonObj.getString("userName");
			identityCard = jsonObj.getString("userIdentifyCard");
			phone = jsonObj.getString("phone");
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.err_json;
		}
		
		return 0;
	}
}
