/*
 * Bundles a payment request with its card, order and user details and serializes it as one JSON
 * object. Each nested part is stored as a JSON string produced by that part's own toJson. fromJson
 * reverses this, parsing card, user and order in that order and stopping at the first failure.
 */
package dino.EasyPay.model;

import android.text.TextUtils;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrder implements ValueSource {
	public String shopId = "";
	public String userId = "";
	public String orderNo = "";
	public String payId = "";
	public CardInfo cardInfo = new CardInfo();
	public OrderDetail orderInfo = new OrderDetail();
	public UserInfo userInfo = new UserInfo();
	public int payType = 0;
	public int fromModule = 0;

	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("shopid", shopId);
			o.put("orderno", orderNo);
			o.put("userid", userId);
			o.put("payid", payId);
			o.put("type", payType);
			// The key fromMoudle is written here and read by fromJson, so both spellings must stay
			// identical.
			o.put("fromMoudle", fromModule);
			o.put("cardinfo", cardInfo.toJson());
			o.put("orderinfo", orderInfo.toJson());
			o.put("userinfo", userInfo.toJson());
			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int fromJson(String parameter) {
		// Null or empty text returns success without touching any field.
		if (TextUtils.isEmpty(parameter))
			return 0;
		try {
			JSONObject jsonObj = new JSONObject(parameter);

			shopId = jsonObj.getString("shopid");
			orderNo = jsonObj.getString("orderno");
			userId = jsonObj.getString("userid");
			payId = jsonObj.getString("payid");

			// type is required, while a missing fromMoudle gives 0.
			payType = jsonObj.getInt("type");
			fromModule = jsonObj.optInt("fromMoudle");
			String card = jsonObj.getString("cardinfo");
			int status = cardInfo.fromJson(card);
			if (status != 0) {
				return R.string.err_json;
			}

			String user = jsonObj.getString("userinfo");
			status = userInfo.fromJson(user);
			if (status != 0) {
				return R.string.err_json;
			}

			String order = jsonObj.getString("orderinfo");
			return orderInfo.fromJson(order);
		} catch (JSONException e) {
			CommonFun.logDebug("" + e.getMessage());
			return R.string.err_json;
		}
	}
}
