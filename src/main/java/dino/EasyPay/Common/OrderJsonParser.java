/*
 * Turns the "data" array of a parsed JSON response into model objects and totals their amounts
 * into a caller-supplied StringBuffer. Both methods work the same way: a null list returns false
 * and leaves the buffer untouched; otherwise the list is cleared, refilled in array order, and the
 * buffer's contents are replaced by the float sum.
 */
package dino.EasyPay.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import dino.EasyPay.model.OrderDetail;
import dino.EasyPay.model.OrderSummary;

public class OrderJsonParser {

	public static boolean parseOrders(JSONObject root,
			ArrayList<OrderDetail> items, StringBuffer grandTotal)
			throws Exception {

		if (items == null) {
			return false;
		}

		float sum = 0.0f;
		JSONArray jsonOrdersArray = root.getJSONArray("data");
		if (jsonOrdersArray != null) {

			final int len = jsonOrdersArray.length();

			items.clear();
			for (int i = 0; i < len; i++) {

				JSONObject jsonItem = jsonOrdersArray.getJSONObject(i);
				OrderDetail order = new OrderDetail();

				if (jsonItem.has("ordercode"))
					order.orderno = jsonItem.getString("ordercode");

				if (jsonItem.has("orderid"))
					order.orderid = jsonItem.getString("orderid");

				if (jsonItem.has("amount"))
					order.amount = jsonItem.getString("amount");

				if (jsonItem.has("orderdesc"))
					order.remark = jsonItem.getString("orderdesc");

				if (jsonItem.has("otheramount"))
					order.fee = jsonItem.getString("otheramount");

				if (jsonItem.has("statedate"))
					order.date = jsonItem.getString("statedate");

				if (jsonItem.has("state"))
					order.statecode = jsonItem.getString("state");
				if (jsonItem.has("statename"))
					order.statename = jsonItem.getString("statename");

				// optString gives an empty string when goodsname is absent, while the fields above
				// keep their defaults when their keys are missing.
				order.itemName = jsonItem.optString("goodsname");

				// A missing amount or fee counts as zero, e.g. amount "10.5" and fee "2.25" give
				// total "12.75"; a non-numeric value makes total a message string, and
				// Float.valueOf below then throws.
				order.total = TextUtil.addAmounts(order.amount, order.fee);

				sum += Float.valueOf(order.total);

				items.add(order);
			}

		}
		// The buffer is overwritten rather than appended to, so totals "12.75" and "3.0" leave
		// "15.75".
		grandTotal.delete(0, grandTotal.length());
		grandTotal.append(sum + "");

		return true;
	}

	public static boolean parseItems(JSONObject root,
			ArrayList<OrderSummary> items, StringBuffer grandTotal)
			throws Exception {
		if (items == null) {
			return false;
		}

		float sum = 0.0f;
		JSONArray jsonProductsArray = root.getJSONArray("data");
		if (jsonProductsArray != null) {
			final int len = jsonProductsArray.length();
			items.clear();
			for (int i = 0; i < len; i++) {
				JSONObject jsonItem = jsonProductsArray.getJSONObject(i);
				OrderSummary oi = new OrderSummary();
				oi.populate(jsonItem);

				// populate must leave amount as a numeric string, otherwise Float.valueOf throws
				// with the list only partly filled.
				sum += Float.valueOf(oi.amount);

				items.add(oi);
			}

		}

		grandTotal.delete(0, grandTotal.length());
		grandTotal.append(sum + "");

		return true;
	}
}
