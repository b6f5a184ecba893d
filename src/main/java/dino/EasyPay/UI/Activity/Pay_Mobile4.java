/*
 * Lets the user enter card and holder details for a card the server has no record of. onCreate
 * takes savedState from the saved instance or from the default extra; initView then builds all
 * input rows in one layout and picks which fields show based on the card type. The card type and
 * bank rows are read-only and are filled through a reused ListPopup opened by separate click
 * listeners. validateInput checks the rows in a fixed order and copies accepted values into
 * savedState. CardBindTask then registers the holder, or SubmitPayTask requests payment and opens
 * Pay_MobileFinish.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import dino.EasyPay.AppInfo;
import dino.EasyPay.R;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.ListPopup;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_Mobile4 extends BaseActivity {

	private Item_input cardNoInput;
	Item_input typeInput;
	Item_input bankInput;

	private Item_input ownerInput;

	private Item_input validDateInput;

	private Item_input passwordInput;

	private Item_input idInput;

	private Item_input phoneInput;

	private Item_input cvvInput;
	ListPopup pickerDialog;
	boolean isCreditCard = false;
	/**
	 * Picker positions start at -1 and validateInput stores them as strings, so a position still
	 * at -1 is sent as "-1".
	 */
	int selectedBankIndex = -1;
	int selectedTypeIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_mobile4);
		if (savedInstanceState!=null) {
			onRestoreInstanceState(savedInstanceState);
		} else {
			String dataStr = getDefaultExtra();
			int result = savedState.fromJson(dataStr);
			
			logDebug(dataStr+","+result);
			
			if (result != 0) {
				showMessage(getString(R.string.err_postdata, tag));
				finish();
				return;
			}
		}

		initView();
	}

	private View.OnClickListener submitClickListener = new Mobile4NextClickListener(this);

	private View.OnClickListener bankClickListener = new Mobile4BankClickListener(this);

	private void initView() {
		initTitle(R.string.pay_mobile_check);

		findTextViewWithClick(R.id.tvNext, submitClickListener);
		LinearLayout parent = findLinearLayout(R.id.llInput1);

		cardNoInput = addItemInput(R.string.pay_mobile_step3_card_no, R.string.hint_cardno,
				null, parent);
		typeInput = addItemInput(R.string.pay_mobile_step3_type, R.string.hint_card,
				cardTypeClickListener, parent);

		bankInput = addItemInput(R.string.pay_mobile_step3_bank, R.string.hint_bank,
				bankClickListener, parent);

		typeInput.setValueEnabled(false);

		bankInput.setValueEnabled(false);

		passwordInput = addItemInput(R.string.password, R.string.hint_psw, null, parent);

		validDateInput = addItemInput(R.string.pay_mobile_step3_useful_life, R.string.hint_valid_date, null, parent);
		// The CVV row reuses the validity-date label resource and is renamed on the next line.
		cvvInput = addItemInput(R.string.pay_mobile_step3_useful_life, R.string.hint_cvv, null, parent);
		cvvInput.setNameText("CVV");
		logDebug(savedState.cardInfo.typeName);
		cardNoInput.setValue(savedState.cardInfo.cardNo);
		// type "0" marks a card using the validity-date and CVV fields; any other value uses
		// the six-digit password field instead.
		isCreditCard = savedState.cardInfo.type.equals("0");

		// A card number that arrived with an effective date is locked; without one the user may
		// edit it.
		if (TextUtils.isEmpty(savedState.cardInfo.effectDate)) {
			cardNoInput.setValueEnabled(true);
		} else {
			cardNoInput.setValueEnabled(false);
		}

		ownerInput = addItemInput(R.string.pay_mobile_check_owner, R.string.pay_mobile_check_owner_hint,
				null, parent);

		idInput = addItemInput(R.string.pay_mobile_check_id, R.string.pay_mobile_check_id_hint, null, parent);

		phoneInput = addItemInput(R.string.pay_mobile_check_phone, R.string.pay_mobile_check_phone_hint,
				null, parent);

		String versionName = AppUtil.getVersionName(this);
		int count = versionName.length() - versionName.replace(".", "").length();
		if (count >= 3) {
			hideView(ownerInput);
			hideView(idInput);
		}

		// Must run after isCreditCard is set, because it selects the visible fields from that flag.
		updateFieldVisibility();

		// On a device whose ID equals this value, the rows are prefilled with fixed sample values.
		if (AppInfo.getInstance().getDeviceId().equals("358967046590731")) {
			bankInput.setValue("中国银行");
			cvvInput.setValue("123");
			validDateInput.setValue("1412");
			ownerInput.setValue("中国");
			idInput.setValue("350178138009030001");
			phoneInput.setValue("13131313131");
		}

	}

	/**
	 * Clears the bank, type, CVV, date and password rows, then refills only the type name and, for
	 * credit cards, the effective date. Any bank or password already entered is therefore lost on
	 * each call. A stored effective date locks the date row.
	 */
	final void updateFieldVisibility() {
		bankInput.setValue("");
		typeInput.setValue("");
		cvvInput.setValue("");
		validDateInput.setValue("");
		passwordInput.setValue("");

		if (isCreditCard) {
			showView(cvvInput);
			showView(validDateInput);
			hideView(passwordInput);
			typeInput.setValue(savedState.cardInfo.typeName);
			validDateInput.setValue(savedState.cardInfo.effectDate);
			if (TextUtils.isEmpty(savedState.cardInfo.effectDate)) {
				validDateInput.setEnabled(true);
			} else {
				validDateInput.setEnabled(false);
			}
		} else {
			typeInput.setValue(savedState.cardInfo.typeName);
			showView(passwordInput);
			hideView(cvvInput);
			hideView(validDateInput);
			passwordInput.setEnabled(true);
		}
	}

	/**
	 * The popup is built once and reused with the same item listener; later calls only swap the
	 * items and title. A null item array or null anchor shows an error message instead.
	 */
	void showPickerDialog(String[] items, int title, View anchor) {
		if (items != null && anchor != null) {
			if (pickerDialog == null) {
				pickerDialog = new ListPopup(appContext);
				pickerDialog.setItemClickListener(itemClickListener);
			}

			pickerDialog.updateItems(items);
			pickerDialog.setTitle(title);
			pickerDialog.show(anchor);
		} else {
			showMessage(this.getClass().toString() + " showDialog error");
		}

	}

	boolean pickingCardType = false;

	private View.OnClickListener cardTypeClickListener = new Mobile4CardClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new Mobile4ItemClickListener(this);

	/**
	 * Returns 0 when every check passes, otherwise the string resource ID of the first failure, so
	 * callers can show it directly. Checks run in order: owner, ID, phone, card number, type,
	 * bank, then date and CVV or password. Card fields are written to savedState as each one
	 * passes, so a date accepted before a failing CVV stays in cardInfo.effectDate.
	 */
	final int validateInput() {
		String owner = ownerInput.getValue();
		// Hidden owner and ID fields skip validation, but their values are still copied into
		// savedState.userInfo below.
		if (ownerInput.getVisibility() == View.VISIBLE) {
			if (!TextUtil.isChineseName(owner)) {
				return R.string.err_user_info_account;
			}
		}

		// The ID is lowercased so a trailing X matches the x in the pattern. A 15-character ID
		// must be all digits, an 18-character one needs 17 digits plus a digit or x, and any other
		// length fails.
		String id = idInput.getValue().toLowerCase().trim();
		if (idInput.getVisibility() == View.VISIBLE) {
			if (id.length() == 15) {
				if (!TextUtil.matchesRegex(id, "[0-9]{15}")) {
					return R.string.err_regist_id;
				}
			} else if (id.length() == 18) {
				if (!TextUtil.matchesRegex(id, "[0-9]{17}[0-9x]{1}")) {
					return R.string.err_regist_id;
				}
			} else {
				return R.string.err_regist_id;
			}
		}

		String cellNbr = phoneInput.getValue();
		// The phone is checked whether or not its row is visible and must match a 1 followed by
		// ten digits.
		if (!TextUtil.matchesRegex(cellNbr, "[1]{1}[0-9]{10}")) {
			return R.string.err_regist_phone;
		}

		String card = cardNoInput.getValue();
		if (TextUtils.isEmpty(card)) {
			return R.string.err_check_cardno;
		}

		String type = typeInput.getValue();
		if (TextUtils.isEmpty(type)) {
			return R.string.err_check_type;
		}

		String bank = bankInput.getValue();
		if (TextUtils.isEmpty(bank)) {
			return R.string.err_check_bank;
		}

		if (isCreditCard) {
			String valid = validDateInput.getValue();
			if (!TextUtil.matchesRegex(valid, "[0-9]{4}")) {
				return R.string.err_check_valid;
			} else {
				savedState.cardInfo.effectDate = valid;
			}

			String cvv = cvvInput.getValue();
			if (!TextUtil.matchesRegex(cvv, "[0-9]{3}")) {
				// A bad CVV returns the hint_cvv resource rather than an err_ resource.
				return R.string.hint_cvv;
			} else {
				savedState.cardInfo.cvv = cvv;
			}
		} else {
			String password = passwordInput.getValue();
			if (!TextUtil.matchesRegex(password, "[0-9]{6}")) {
				return R.string.err_check_psw;
			} else {
				savedState.cardInfo.cardPassword = password;
			}
		}

		savedState.cardInfo.cardNo = card;
		savedState.cardInfo.bank = "" + selectedBankIndex;
		savedState.cardInfo.type = "" + selectedTypeIndex;
		savedState.cardInfo.bankName = bank;
		savedState.cardInfo.typeName = type;

		savedState.userInfo.userName = owner;
		savedState.userInfo.phone = cellNbr;
		savedState.userInfo.identityCard = id;
		
		return 0;
	}

	private class SubmitPayTask extends LoadingTask {
		public SubmitPayTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			// Calls checkOrderPay for savedState with "1" and 1, the same call Pay_Mobile5 makes.
			// On success the finish page opens and this page closes.
			return api.checkOrderPay(savedState, "1", 1, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			startPage(Pay_MobileFinish.class, savedState);
			finish();
		}
	};
	
	class CardBindTask extends LoadingTask {
		public CardBindTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}
	
		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			return api.checkUserInfo(savedState, response);
		}
	
		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// Stores the returned user ID. Module callers then get the card number as CARD_NO,
			// which Pay_Mobile3_type3_v15 forwards on request code 103; the payment flow moves to
			// the confirm page.
			savedState.userId = json.getString("userid");
			if (savedState.fromModule != 0) { // 来自模块
				Intent intent = getIntent();
				Bundle b = new Bundle();
				b.putString("CARD_NO", savedState.cardInfo.cardNo);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
				return;
			} else { // 支付流程
				startPage(Pay_Mobile5.class, savedState);
			}
		}
	}
}
