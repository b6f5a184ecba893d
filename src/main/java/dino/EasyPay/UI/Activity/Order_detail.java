/*
 * Shows one payment order's details and refreshes them from the server. onCreate parses the
 * intent's default extra into the order field and closes the screen if that fails. initView then
 * copies the order into payRequest, builds seven caption rows inside llOrder and starts
 * QueryDetailTask. The query overwrites only the order fields present in the JSON reply,
 * recomputes the total and calls updateButtons, which sets the bottom button and rewrites every
 * row from the order. PayRequestTask sends payRequest for a pay check and, on a JSON result, opens
 * Pay_MobileFinish with it.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_list;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.model.OrderDetail;
import dino.EasyPay.model.PaymentOrder;

import org.json.JSONObject;

public class Order_detail extends BaseActivity {
	private TextView nextButton;
	private Item_list nameItem;
	private Item_list idItem;
	
	private Item_list remarkItem;
	private Item_list totalItem;
	private Item_list stateItem;
	private Item_list dateItem;
	private View orderScroll;
	private View resultLayout;
	/**
	 * One instance is shared by the screen rows, payRequest.orderInfo and QueryDetailTask, which
	 * updates it in place.
	 */
	OrderDetail order = new OrderDetail();
	private Item_list payIdItem;
	/**
	 * Built in initView from order and shopId, and passed on to Pay_MobileFinish by
	 * PayRequestTask.
	 */
	private PaymentOrder payRequest=new PaymentOrder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_detail);

		String defaultData = getDefaultExtra();
		// A nonzero result from fromJson means the extra could not be parsed; the error message
		// includes tag and the activity finishes before any view is built.
		if (order.fromJson(defaultData) != 0) {
			showMessage(this.getString(R.string.err_postdata, tag));
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		initTitle(R.string.order_detail);
		// orderInfo points at the same object as order, so later query updates show through it,
		// while orderNo and payId copy the current strings and keep them.
		payRequest.orderInfo=order;
		payRequest.orderNo=order.orderno;
		payRequest.shopId=shopId;
		payRequest.payId=order.orderid;

		orderScroll = this.findClickableView(R.id.svOrder, null);
		resultLayout = this.findClickableView(R.id.llResult, null);

		nameItem = new Item_list(this.appContext);
		idItem = new Item_list(this.appContext);
		payIdItem = new Item_list(this.appContext);
		remarkItem = new Item_list(this.appContext);
		totalItem = new Item_list(this.appContext);
		stateItem = new Item_list(this.appContext);
		dateItem = new Item_list(this.appContext);
		nameItem.setCaption(R.string.pay_mobile_confirm_name);
		idItem.setCaption(R.string.pay_mobile_id);
		payIdItem.setCaption(R.string.pay_mobile_payid);
		remarkItem.setCaption(R.string.pay_mobile_remark);
		totalItem.setCaption(R.string.pay_mobile_confirm_total);
		stateItem.setCaption(R.string.pay_mobile_state);
		dateItem.setCaption(R.string.pay_mobile_date);
		LinearLayout orderLayout = this.findLinearLayout(R.id.llOrder);
		nameItem.clearNameIcon();
		idItem.clearNameIcon();
		payIdItem.clearNameIcon();
		remarkItem.clearNameIcon();
		totalItem.clearNameIcon();
		stateItem.clearNameIcon();
		dateItem.clearNameIcon();
		// Only the last row hides its divider.
		dateItem.hideDivider();
		orderLayout.addView(nameItem);
		orderLayout.addView(idItem);
		orderLayout.addView(payIdItem);
		orderLayout.addView(remarkItem);
		orderLayout.addView(totalItem);
		orderLayout.addView(stateItem);
		orderLayout.addView(dateItem);

		nextButton = findTextViewWithClick(R.id.tvNext, nextClickListener);
		// Fills the rows from the extra's data at once; the query below refreshes them when it
		// returns.
		updateButtons(order.statecode);
		new QueryDetailTask(appContext, R.string.proc_query_detail, loadingDialog).execute();
	}

	private View.OnClickListener nextClickListener = new OrderDetailButtonClickListener(this);

	class QueryDetailTask extends LoadingTask {
		public QueryDetailTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().queryPayById(order.orderno, shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// Each field is replaced only when its key is present, so values from the extra stay
			// for any key the reply leaves out.
			if (json.has("ordercode")) {
				order.orderno = json.getString("ordercode");
			}
			if (json.has("orderid")) {
				order.orderid = json.getString("orderid");
			}
			if (json.has("amount")) {
				order.amount = json.getString("amount");
			}
			if (json.has("orderdesc")) {
				order.remark = json.getString("orderdesc");
			}
			if (json.has("otheramount")) {
				order.fee = json.getString("otheramount");
			}
			if (json.has("statedate")) {
				order.date = json.getString("statedate");
			}
			if (json.has("state")) {
				order.statecode = json.getString("state");
			}
			if (json.has("statename")) {
				order.statename = json.getString("statename");
			}
			// Recomputed after both amount and fee may have changed; TextUtil.addAmounts combines
			// the two strings.
			order.total = TextUtil.addAmounts(order.amount, order.fee);
			updateButtons(order.statecode);
		}
	}

	/**
	 * Calls equals on state, so a null state code throws; every row's text is rewritten from order
	 * on each call, not just the button.
	 */
	private void updateButtons(String state) {
		this.showView(nextButton);
		// For state "10Z" the button is hidden; for any other state it is shown and labelled as a
		// refresh.
		if (state.equals("10Z")) {
			this.hideView(nextButton);
		} else {
			nextButton.setText(R.string.order_refresh);
		}
		// An empty or null itemName falls back to a fixed default order name.
		String name=TextUtils.isEmpty(order.itemName)?"移动订单支付":order.itemName;

		nameItem.setName(name);
		idItem.setName(order.orderno);
		payIdItem.setName(order.orderid);
		remarkItem.setName(order.remark);
		totalItem.setName(order.total);
		stateItem.setName(order.statename);
		dateItem.setName(order.date);
	}
	
	private class PayRequestTask extends LoadingTask {
		public PayRequestTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}
		@Override
		protected Integer doInBackground() {
			return new PaymentApi().checkOrderPay(payRequest, "1", 1, response);
		}
		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// Opens the finish page with payRequest once the check returns a JSON result.
			startPage(Pay_MobileFinish.class,payRequest);
		}
	}
}
