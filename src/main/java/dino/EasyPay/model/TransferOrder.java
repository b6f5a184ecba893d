/*
 * Holds a money transfer request and converts it to and from a flat JSON object. fromJson reads
 * every key optionally, so only malformed text fails, and that failure is recorded through
 * LastError as err_json.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;
import dino.EasyPay.support.LastError;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferOrder implements ValueSource {
	public String toNo; // 对方账号
	public String repeat; // 重复账号
	public String toName; // 对方姓名
	public String toBank; // 对方银行
	public String remark; // 备注信息
	public double amount; // 汇款金额
	public double total; // 总金额
	public double fee; // 手续费
	public String payPassword; // 支付密码
	public int payMode = 1; // 支付方式
	public boolean isNotify; // 是否接受转账通知
	public String payNo;

	/**
	 * The pay password goes under psw and payMode under mode. A null string field is left out of
	 * the output, because putting null removes the key.
	 */
	@Override
	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("toNo", toNo);
			o.put("repeat", repeat);
			o.put("toName", toName);
			o.put("toBank", toBank);
			o.put("remark", remark);
			o.put("amount", amount);
			o.put("total", total);
			o.put("fee", fee);
			o.put("mode", payMode);
			o.put("isNotify", isNotify);
			o.put("payNo", payNo);
			o.put("psw", payPassword);

			return o.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Absent keys give empty strings, NaN for the three amounts, false for isNotify and 0 for
	 * mode, not the field default of 1.
	 */
	@Override
	public int fromJson(String parameter) {
		try {
			JSONObject o = new JSONObject(parameter);
			toNo = o.optString("toNo");
			payPassword = o.optString("psw");
			payNo = o.optString("payNo");
			repeat = o.optString("repeat");
			toName = o.optString("toName");
			toBank = o.optString("toBank");
			remark = o.optString("remark");
			amount = o.optDouble("amount");
			total = o.optDouble("total");
			fee = o.optDouble("fee");
			payMode = o.optInt("mode");
			isNotify = o.optBoolean("isNotify");

			return 0;
		} catch (JSONException e) {
			LastError.setError(e, R.string.err_json);
			return R.string.err_json;
		}
	}

}
