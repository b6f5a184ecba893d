/*
 * Runs the withdrawal screen, with two tabs that switchTab toggles. The apply tab holds a
 * read-only balance and a decimal amount input; the record tab holds a date range, a keyword
 * search and a result list. onCreate fills the date range, opens the apply tab and starts
 * BalanceQueryTask. CashSubmitTask sends the amount that validateInput stored, then reloads the
 * balance. CashQueryTask sends the startDate, endDate and keyword fields, which must hold the
 * query before it runs, and refills the shared records list.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.DateUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.OrderJsonParser;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.DatePickerPopup;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.UI.adapter.RecordAdapter;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.model.DateInfo;
import dino.EasyPay.model.OrderSummary;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提现: 申请提现(可提现余额, 提现金额)与提现记录两个标签
 */
public class Cash extends BaseActivity {
	/**
	 * This one list instance is handed to the adapter. Results must be written into it, not into a
	 * new list, for notifyDataSetChanged to show them.
	 */
	ArrayList<OrderSummary> records = new ArrayList<OrderSummary>();
	OrderSummary selected;
	DatePickerPopup datePopup;
	Item_input withdrawInput;
	private Item_input balanceInput;
	private String withdrawAmount;
	private LinearLayout tabLayout, payLayout, recordLayout;
	private TextView msgText, summaryText;
	private RecordAdapter recordAdapter;

	// 记录查询条件: 起始日期, 结束日期, 关键字
	TextView startText, endText;
	EditText keyEdit;
	String startDate, endDate, keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cash);
		initTitle(R.string.cash);

		tabLayout = findLinearLayout(R.id.llTab);
		findTextViewWithClick(R.id.tvPay, new CashTabClickListener(this));
		findTextViewWithClick(R.id.tvRecord, new CashTabClickListener(this));

		payLayout = findLinearLayout(R.id.llPay);
		LinearLayout inputLayout = findLinearLayout(R.id.llInput);
		balanceInput = addItemInput(R.string.cash_balance, R.string.cash_hint, null, inputLayout);
		// The balance field is display only. BalanceQueryTask fills it from the server.
		balanceInput.setValueEnabled(false);
		withdrawInput = addItemInput(R.string.cash_withdraw, R.string.cash_hint_withdraw, null, inputLayout);
		withdrawInput.setInputMode(Item_input.MODE_DECIMAL);
		msgText = findTextView(R.id.tvMsg);
		findTextViewWithClick(R.id.tvNext, new CashConfirmClickListener(this));

		recordLayout = findLinearLayout(R.id.llRecord);
		startText = findTextViewWithClick(R.id.tvStart, new CashDatePopupClickListener(this));
		endText = findTextViewWithClick(R.id.tvEnd, new CashDatePopupClickListener(this));
		DateInfo dt = DateUtil.shiftDate(-1, DateUtil.getNow(), 1);
		// Month and day are zero padded, so month 3 becomes 03. This matches the yyyy-MM-dd
		// pattern used for the end date.
		startText.setText(dt.year + "-" + String.format("%02d", dt.getMonth())
				+ "-" + String.format("%02d", dt.getDay()));
		endText.setText(DateUtil.formatNow("yyyy-MM-dd"));
		keyEdit = (EditText) findViewById(R.id.etKey);
		findTextViewWithClick(R.id.tvSearch, new CashSubmitClickListener(this));
		ListView recordList = (ListView) findViewById(R.id.lvRecord);
		recordAdapter = new RecordAdapter(appContext);
		recordAdapter.setRecords(records);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(new CashItemClickListener(this));
		summaryText = findTextView(R.id.tvSummary);
		// The summary stays hidden until a query returns at least one record.
		hideView(summaryText);

		// The apply tab is shown first. updateTabColors gets index 0 for this tab and 1 for the
		// record tab.
		switchTab(R.id.tvPay);
		new BalanceQueryTask(appContext, R.string.cash_querybalance, loadingDialog).execute();
	}

	final void switchTab(int tabId) {
		if (tabId == R.id.tvPay) {
			showView(payLayout);
			hideView(recordLayout);
			updateTabColors(0, tabLayout);
		} else {
			hideView(payLayout);
			showView(recordLayout);
			updateTabColors(1, tabLayout);
		}
	}

	/** 提现金额须为大于0的数字 */
	final boolean validateInput() {
		withdrawAmount = TextUtil.formatDecimal(withdrawInput.getValue(), 2);
		// An empty raw input or an empty formatted value is rejected before Double.valueOf runs. A
		// value that formats to 0 fails the greater-than-zero check.
		if (TextUtils.isEmpty(withdrawInput.getValue()) || TextUtils.isEmpty(withdrawAmount)
				|| Double.valueOf(withdrawAmount) <= 0) {
			showMessageRes(R.string.err_amount);
			return false;
		}
		return true;
	}

	private class BalanceQueryTask extends LoadingTask {
		public BalanceQueryTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().queryBalance(shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// getString throws when amount or resultmsg is missing, so both fields must be present
			// for the tab to be filled.
			balanceInput.setValue(json.getString("amount"));
			msgText.setText(json.getString("resultmsg"));
		}
	}

	class CashSubmitTask extends LoadingTask {
		public CashSubmitTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().applyWithdraw(shopId, withdrawAmount, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// Clearing the input and querying again makes the tab show the balance left after the
			// withdrawal.
			withdrawInput.setValue("");
			new BalanceQueryTask(appContext, R.string.cash_querybalance, loadingDialog).execute();
		}
	}

	class CashQueryTask extends LoadingTask {
		public CashQueryTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().queryWithdraw(shopId, startDate, endDate, keyword, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// The parser writes the text used as the total into xBuf.
			StringBuffer xBuf = new StringBuffer();
			// The adapter refreshes only when the parser reports success.
			if (OrderJsonParser.parseItems(json, records, xBuf)) {
				recordAdapter.notifyDataSetChanged();
				if (records.size() > 0) {
					String total = TextUtil.formatDecimal(xBuf.toString(), 2);
					// The format receives the record count and the total formatted to two places.
					summaryText.setText(getString(R.string.order_summary, records.size(), total));
					showView(summaryText);
				} else {
					hideView(summaryText);
					// An empty result hides any earlier summary and tells the user there are no
					// records.
					CommonFun.showToastResource(Cash.this, R.string.pay_mobile_no_record);
				}
			}
		}
	}
}
