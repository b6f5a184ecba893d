/*
 * Holds one order's display details and its state code, serialized to and from a flat JSON object
 * whose keys match the field names. isCompleted derives completion from the state code.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail implements ValueSource {
	public static final String PAY_TYPE_A = "10A";
	public static final String PAY_TYPE_Z = "10Z";
	public static final String PAY_TYPE_H = "10H";
	public static final String PAY_TYPE_C = "10C";
	public static final String PAY_TYPE_G = "10G";
	public String itemName = "移动订单支付";
	public String amount = "";
	public String date = "";
	/**
	 * 订单状态 10F代表成功
	 */
	public String statecode = "";
	public String statename = "";
	/**
	 * 手续费
	 */
	public String fee = "";

	/**
	 * The comparison is exact and case-sensitive; any other code, including an empty one, counts
	 * as not completed.
	 */
	public boolean isCompleted() {
		return statecode.equals("10F");
	}

	public String remark = "";

	public String detail = "";

	public String total = "";

	public String orderno = "";

	public String orderid = "";

	/**
	 * Returns null if a put throws. Otherwise a round trip through fromJson restores every field,
	 * because both methods use the same eleven keys.
	 */
	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("itemName", itemName);
			o.put("amount", amount);
			o.put("fee", fee);
			o.put("total", total);

			o.put("remark", remark);

			o.put("detail", detail);

			o.put("date", date);
			o.put("statecode", statecode);
			o.put("statename", statename);

			o.put("orderno", orderno);

			o.put("orderid", orderid);
			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every key is required, including itemName even though it has a default. A missing key
	 * returns err_json with the earlier fields already replaced.
	 */
	@Override
	public int fromJson(String parameter) {
		try {
			JSONObject jsonObj = new JSONObject(parameter);

			itemName = jsonObj.getString("itemName");
			amount = jsonObj.getString("amount");

			fee = jsonObj.getString("fee");
			total = jsonObj.getString("total");

			remark = jsonObj.getString("remark");

			detail = jsonObj.getString("detail");

			date = jsonObj.getString("date");
			statecode = jsonObj.getString("statecode");
			statename = jsonObj.getString("statename");

			orderno = jsonObj.getString("orderno");

			orderid = jsonObj.getString("orderid");

			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.err_json;
		}
	}
}
