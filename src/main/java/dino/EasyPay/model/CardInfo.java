/*
 * Holds bank card fields and converts them to and from a flat JSON object through the ValueSource
 * interface. A parse failure is recorded through LastError and reported as the err_json string
 * resource id; 0 means success.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;
import dino.EasyPay.support.LastError;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo implements ValueSource {
	public String cardNo = "";
	public String type = ""; // type
	public String typeName = "";
	public String bank = ""; // bank
	public String bankName = "";
	public String cardPassword = ""; // password
	public String effectDate = "";// effect_date
	public String cvv = ""; // cvv

	/**
	 * Some JSON keys differ from the field names (typename, bankname, password, effect_date).
	 * Returns null if building the object throws.
	 */
	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("cardNo", cardNo);
			o.put("type", type);
			o.put("bank", bank);
			o.put("typename", typeName);
			o.put("bankname", bankName);
			o.put("password", cardPassword);
			o.put("effect_date", effectDate);
			o.put("cvv", cvv);

			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * cardNo, type, bank, effect_date and cvv are required, while typename, bankname and password
	 * fall back to empty. Fields assigned before a missing required key keep their new values.
	 */
	@Override
	public int fromJson(String parameter) {
		try {
			JSONObject jsonObj = new JSONObject(parameter);
			cardNo = jsonObj.getString("cardNo");
			type = jsonObj.getString("type");
			bank = jsonObj.getString("bank");
			
			if (jsonObj.has("typename")) {
				typeName = jsonObj.getString("typename");	
			} else {
				typeName = "";
			}
			if (jsonObj.has("bankname")) {
				bankName = jsonObj.getString("bankname");	
			} else {
				bankName = "";
			}
			if (jsonObj.has("password")) {
				cardPassword = jsonObj.getString("password");	
			} else {
				cardPassword = "";	
			}
			
			effectDate = jsonObj.getString("effect_date");
			cvv = jsonObj.getString("cvv");

			return 0;
		} catch (JSONException e) {
			LastError.setError(e, R.string.err_json);
			return R.string.err_json;
		}
	}
}
