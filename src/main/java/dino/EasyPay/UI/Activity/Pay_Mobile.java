/*
 * Lets a merchant start a mobile payment order and browse past orders, on a pay panel and a record
 * panel that switchTab shows one at a time while the tab bar itself stays hidden. The pay panel
 * prefills a random order number and preset order and settle types by channel. The amount is
 * checked and written into savedState by validateAndFillPay or checkAmountInput, and
 * SubmitOrderTask then gets the server's order code and opens the channel's pay activity. The
 * record panel holds a date range and keyword that RecordQueryTask sends, filling the records list
 * the adapter shows and a count-and-total summary. onResume moves to the record panel once
 * GlobalState reports a finished payment.
 */
package dino.EasyPay.UI.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.DateUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.OrderJsonParser;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.DatePickerPopup;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.ListPopup;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.UI.adapter.RecordAdapter;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.model.DateInfo;
import dino.EasyPay.model.OrderDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class Pay_Mobile extends BaseActivity {
    /**
     * Pay type set on savedState when a card lookup returns no bank, before Pay_Mobile4 opens;
     * Pay_Mobile3_type2 uses it too.
     */
    public final static int DEFAULT_TYPE = 0;

    /**
     * The same list instance is handed to RecordAdapter and filled by OrderJsonParser, so it must
     * be changed in place, not replaced, for the list view to follow it.
     */
    ArrayList<OrderDetail> records = new ArrayList<OrderDetail>();
    private TextView payButton, recordButton;
    private LinearLayout inputLayout, payLayout;
    private ListView recordList;
    private Item_input orderIdInput, amountInput, remarkInput,orderTypeInput,settleTypeInput,balanceInput;

    DatePickerPopup datePopup;
    private AdapterView.OnItemClickListener recordClickListener = new PayMobileItemClickListener(
            this);
    OrderDetail selectedOrder;
    private LinearLayout recordLayout;
    private RecordAdapter recordAdapter;
    private View.OnClickListener tabClickListener = new PayMobileTabClickListener(
            this);
    private View.OnClickListener nextClickListener = new PayMobileOrderNoClickListener(
            this);
    private View.OnClickListener searchClickListener = new PayMobileSubmitClickListener(
            this);
    private View.OnClickListener dateClickListener = new PayMobileDatePopupClickListener(
            this);    private LinearLayout tabLayout;
    private View.OnClickListener datePickerClickListener = new PayMobileDatePickerClickListener(
            this);
    private boolean refreshPending = false;
    private TextView noteText;
	TextView nextButton;
	private TextView summaryText;
 
	private ListPopup loadingDialog2;

	TextView startText;
	EditText keyEdit;
	String startDate;
	String endDate;
	TextView endText;
	private int currentTab = 0;

	String keyword;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_mobile1);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before switching, so the record panel is forced only once per
		// finished payment rather than on every later resume.
		if(GlobalState.paymentFinished){
			GlobalState.paymentFinished=false;
			switchTab(R.id.tvRecord);
		}
	}

	private void initView() {
		// A title extra, when given, replaces the default screen title.
		String title=this.getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			initTitle(R.string.pay_mobile);
		}else{
			initTitleText(title);
		}
		tabLayout = findLinearLayout(R.id.llTab);
		// The tab bar and both tab buttons are hidden, so the pay panel chosen at the end of
		// initView stays until some code calls switchTab.
		tabLayout.setVisibility(View.GONE);
		payButton = findTextViewWithClick(R.id.tvPay, tabClickListener);
		payButton.setTypeface(Typeface.DEFAULT_BOLD, R.style.title);
		payButton.setVisibility(View.GONE);
		recordButton = findTextViewWithClick(R.id.tvRecord, tabClickListener);
		recordButton.setVisibility(View.GONE);
		summaryText = findTextView(R.id.tvSummary);
		noteText = findTextView(R.id.tvNote);
		String channel=AppInfo.getInstance().getChannel();
		// Channel "2" gets the special note text; every other channel gets the default note.
		if(channel.equals("2")){
			this.noteText.setText(AppInfo.getInstance().noteSpecial);
		}else{
			this.noteText.setText(AppInfo.getInstance().noteDefault);
		}

		// Both panels are built before switchTab, which shows and hides their layouts.
		initInputViews();
		initRecordViews();
		switchTab(R.id.tvPay);
	}

	private void initInputViews() {

		nextButton = findTextViewWithClick(R.id.tvNext, this.nextClickListener);
		inputLayout = this.findLinearLayout(R.id.llInput);
		payLayout = this.findLinearLayout(R.id.llPay);
		orderIdInput=addItemInput(R.string.pay_mobile_id, R.string.hint_order_no, null, inputLayout);
		// random 12-digit order number
		Random random=new Random();
		String orderCode="";
		for(int i=0;i<12;i++){
			// Each step appends one digit from 0 to 9, so leading zeros are kept, e.g. a first
			// draw of 0 gives a code starting with "0"; the field is then locked, so this code is
			// what SubmitOrderTask sends.
			orderCode+=random.nextInt(10);
		}
		orderIdInput.setValue(orderCode);
		orderIdInput.setValueEnabled(false);
		amountInput = addItemInput(R.string.pay_mobile_amount,
				R.string.hint_order_amount, null, inputLayout);
		amountInput.showInfo();

		amountInput.requestInputFocus();
		// Numbers with a decimal point, for amounts with cents; formatDecimal below still
		// normalises the text to 2 places.
		amountInput.getValueEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountInput.getValueEdit().addTextChangedListener(amountWatcher);

		this.orderTypeInput=addItemInput(R.string.pay_mobile_ordertype, R.string.hint_ordertype, null, inputLayout);
		// Order and settle types can't be typed; they are shown read-only, with drop-down icons
		// wired to their own listeners.
		orderTypeInput.setFunctionIcon(R.drawable.icon_drop_down, orderTypeClickListener);
		orderTypeInput.setValueEnabled(false);
		settleTypeInput=addItemInput(R.string.pay_mobile_settletype, R.string.hint_settletype, null, inputLayout);
		settleTypeInput.setFunctionIcon(R.drawable.icon_drop_down, settleTypeClickListener);
		String channel=AppInfo.getInstance().getChannel();
		// Channel "2" and all other channels each get their own preset settle and order type text.
		if(channel.equals("2")){
			settleTypeInput.setValue("T+0结算");
			orderTypeInput.setValue("购物货款");
		}else{
			settleTypeInput.setValue("T+1结算");
			orderTypeInput.setValue("机票预订");
		}
		settleTypeInput.setValueEnabled(false);

		remarkInput = addItemInput(R.string.pay_mobile_remark,
				R.string.hint_remark, null, inputLayout);
	}

	private View.OnClickListener orderTypeClickListener = new PayMobileEmptyClickListener(
				this);
	private View.OnClickListener settleTypeClickListener = new PayMobileStubClickListener(
			this);

	private void initRecordViews() {

		this.recordLayout = findLinearLayout(R.id.llRecord);
		this.recordList = (ListView) findViewById(R.id.lvRecord);
		recordAdapter = new RecordAdapter(this.appContext);
		// The adapter keeps a reference to records, which is why RecordQueryTask only needs
		// notifyDataSetChanged after parsing.
		recordAdapter.setRecords(records);
		recordList.setAdapter(recordAdapter);
		startText = findTextViewWithClick(R.id.tvStart, dateClickListener);
		endText = findTextViewWithClick(R.id.tvEnd, dateClickListener);
		String end = DateUtil.formatNow("yyyy-MM-dd");
		// The start date comes from DateUtil.shiftDate applied to now and is padded to match the
		// yyyy-MM-dd end text, e.g. month 3 and day 7 become "03" and "07".
		DateInfo dt = DateUtil.shiftDate(-1, DateUtil.getNow(), 1);
		String start = dt.year + "-" + String.format("%02d", dt.getMonth())
				+ "-" + String.format("%02d", dt.getDay());
		startText.setText(start);
		endText.setText(end);
		this.keyEdit = (EditText) this.findViewById(R.id.etKey);
		this.findTextViewWithClick(R.id.tvNext, nextClickListener);
		this.findTextViewWithClick(R.id.tvSearch, searchClickListener);
		recordList.setOnItemClickListener(recordClickListener);
		// The summary stays hidden until a record query returns at least one order.
		this.hideView(summaryText);
	}

	/**
	 * Any id other than R.id.tvPay shows the record panel; index 0 or 1 tells updateTabColors
	 * which tab to highlight.
	 */
	final void switchTab(int tabId) {
		if (tabId == R.id.tvPay) {
			this.showView(payLayout);
			this.hideView(recordLayout);
			updateTabColors(0, tabLayout);
		} else {
			this.hideView(payLayout);
			this.showView(recordLayout);
			updateTabColors(1, tabLayout);
		}
	}

	/**
	 * Returns true when the amount is valid and saved into savedState, false otherwise.
	 */
	final boolean validateAndFillPay() {
		// Shows err_amount both for an empty amount and for one that TextUtil.formatDecimal turns
		// into an empty string; on success it stores the two-place amount, the remark and shopId
		// in savedState.
		boolean filled = false;
		String amount=amountInput.getValue();
		if (TextUtils.isEmpty(amount)) {
			showMessageRes(R.string.err_amount);
		} else {
			amount = TextUtil.formatDecimal(amount, 2);
			if (TextUtils.isEmpty(amount)) {
				showMessageRes(R.string.err_amount);
			}else{
				String remark=remarkInput.getValue();
				savedState.shopId=shopId;
				savedState.orderInfo.amount=amount;
				savedState.orderInfo.remark=remark;
				filled=true;
			}
		}

		return filled;
	}
	
    /**
     * Same checks and writes as validateAndFillPay but with no message shown, so a caller can test
     * the amount without alerting the user.
     */
    final boolean checkAmountInput(){
		boolean filled = false;
    	String amount=this.amountInput.getValue();
		if (!TextUtils.isEmpty(amount)) {
			amount = TextUtil.formatDecimal(amount, 2);
			if (!TextUtils.isEmpty(amount)) {
				String remark=remarkInput.getValue();
				savedState.shopId=shopId;
				savedState.orderInfo.amount=amount;
				savedState.orderInfo.remark=remark;
				filled=true;
			}
		}
		return filled;
    }
    
	class SubmitOrderTask extends LoadingTask {
		public SubmitOrderTask(Context context,  int msgId,
				LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Sends the locked random order number together with savedState to get the server's
			// order code.
			String orderNo = orderIdInput.getValue();
			return new PaymentApi().getOrderCode(savedState,orderNo, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// getString throws when ordercode or orderid is absent, so both keys are needed before
			// the pay page opens; orderid becomes both orderInfo.orderid and payId.
			savedState.orderNo = json.getString("ordercode");
			savedState.orderInfo.orderno=savedState.orderNo;
			savedState.orderInfo.orderid = json.getString("orderid");
			savedState.shopId = shopId;
			savedState.payId= savedState.orderInfo.orderid;
			// Which pay activity opens depends on AppInfo, not on this screen.
			startPage(AppInfo.getInstance().getPayActivityClass(), savedState);
		}
	}

	private class BalanceQueryTask extends LoadingTask {
		public BalanceQueryTask(Context context,  int msgId,
				LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return new PaymentApi().queryBalance(shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// Puts the returned balance into balanceInput and the server's result message into the
			// note line.
			String amount = json.getString("amount");
			String msg = json.getString("resultmsg");
			balanceInput.setValue(amount);
			noteText.setText(msg);
		}
	}
	
	private TextWatcher amountWatcher = new PayMobileTextWatcher(this);

	private class ZeroBalanceTask extends LoadingTask {
		public ZeroBalanceTask(Context context, int msgId,
				LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return 0;
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			String amount = json.getString("amount");
			String msg = json.getString("resultmsg");
			balanceInput.setValue(amount);
			noteText.setText(msg);
		}
	}

	private class CardQueryTask extends LoadingTask {
		public CardQueryTask(Context context,  int msgId,
				LoadingDialog dialog) {
			super(context,  msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Looks up savedState.cardInfo for this shop; the reply decides which card page
			// follows.
			return new PaymentApi().checkCardInfo(savedState.cardInfo, shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// userid is read first, so it is required in every reply that reaches this method.
			savedState.userId = json.getString("userid");
			if(json.has("cardbank")){
				savedState.cardInfo.bankName = json.getString("cardbank");
				savedState.cardInfo.cardNo = json.getString("cardnbr");
				savedState.cardInfo.typeName = json.getString("cardtype");
			}
			// A reply with cardbank means the card is known: its bank, number and type are copied
			// and Pay_Mobile5 opens; without it payType is reset to DEFAULT_TYPE and Pay_Mobile4
			// opens.
			if(json.has("cardbank")){
				startPage(Pay_Mobile5.class,	savedState);
			}else{
				savedState.payType=DEFAULT_TYPE;
				startPage(Pay_Mobile4.class,	savedState);
			}
		}
		
		@Override
		protected void showError(Integer errorMsg) {
			super.showError(errorMsg);
		}
	}

	class RecordQueryTask extends LoadingTask {
		public RecordQueryTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Uses startDate, endDate and keyword as they stand when the task runs.
			return new PaymentApi().queryPay(shopId, startDate, endDate, keyword,
					response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			StringBuffer xBuf = new StringBuffer();
			// Fills records and writes a total into xBuf; nothing is refreshed when the result is
			// not recognised as order JSON.
			boolean isJson = OrderJsonParser.parseOrders(json, records,
					xBuf);
			if (isJson) {

				recordAdapter.notifyDataSetChanged();
				
				if(records.size()>0){
					// Pattern "0.00" always gives two decimals and keeps the leading zero, e.g. 0.5
					// becomes "0.50".
					DecimalFormat df = new DecimalFormat("0.00");
					// Double.valueOf needs xBuf to hold a number, and this runs only when at least
					// one record came back; the summary string takes the record count and this
					// total.
					String total=df.format(Double.valueOf(xBuf.toString()));
					summaryText.setText(Pay_Mobile.this.getString(R.string.order_summary, records.size(),total));
					showView(summaryText);
				}else{
					// An empty result shows a toast and leaves the summary as it was.
					CommonFun.showToastResource(Pay_Mobile.this, R.string.pay_mobile_no_record);
				}
			}
		}

		@Override
		protected void showError(Integer errorMsg) {
			super.showError(errorMsg);
			// Refreshes the list after the error so it matches records as they now stand.
			recordAdapter.notifyDataSetChanged();
		}
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new PayMobileDateSetListener(
			this);
}
