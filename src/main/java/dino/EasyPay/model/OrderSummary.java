/*
 * Holds a summary row of an order and converts it to and from a flat JSON object with lower-case
 * keys. fromJson parses the text and hands the object to populate, which can also be called
 * directly with an already parsed object.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary implements ValueSource {
	public String shopId = "";
	public String orderId = "";
	public String orderCode = "";
	public String amount = "";
	public String stateDate = "";
	public String otherAmount = "";
	public String state = "";
	public String orderDesc = "";
	public String stateName = "";
	public String total = "";
	public String goodsName = "";

	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("shopid", shopId);
			o.put("ordercode", orderCode);
			o.put("amount", amount);
			o.put("statedate", stateDate);
			o.put("otheramount", otherAmount);
			o.put("state", state);
			o.put("orderdesc", orderDesc);
			o.put("statename", stateName);
			o.put("orderid", orderId);
			o.put("total", total);
			o.put("goodsname", goodsName);

			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * optString never throws: an absent key becomes an empty string and other values become their
	 * string form, so a partial object still fills every field.
	 */
	public void populate(JSONObject json) {
		shopId = json.optString("shopid");
		amount = json.optString("amount");
		stateDate = json.optString("statedate");
		orderCode = json.optString("ordercode");
		otherAmount = json.optString("otheramount");
		state = json.optString("state");
		orderDesc = json.optString("orderdesc");
		stateName = json.optString("statename");
		total = json.optString("total");
		orderId = json.optString("orderid");
		goodsName = json.optString("goodsname");
	}
	
	/**
	 * Only malformed JSON text fails, which logs the message and returns err_json; missing keys
	 * still give 0.
	 */
	@Override
	public int fromJson(String parameter) {
		try {
			JSONObject jsonObj = new JSONObject(parameter);
			populate(jsonObj);
			return 0;
		} catch (JSONException e) {
			CommonFun.logDebug("" + e.getMessage());
			return R.string.err_json;
		}
	}
}
