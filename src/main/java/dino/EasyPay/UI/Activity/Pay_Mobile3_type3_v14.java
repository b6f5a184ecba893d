/*
 * Collects a card number on the third step of the mobile payment flow, looks the card up on the
 * server, and then moves to the confirm page or to the card-detail entry page. onCreate parses the
 * default extra into savedState, which every task and page transition here reads and writes. If
 * parsing fails, the activity reports the error and closes. The next button and the number field's
 * watcher are separate listener classes constructed with this activity. CardQueryTask sends
 * savedState.cardInfo with shopId and stores the returned user ID; when the reply carries a bank
 * name, it copies the bank, number and type back before branching.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import dino.EasyPay.R;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_Mobile3_type3_v14 extends BaseActivity {

	public static final int FLAG_OFF = 0;

	EditText inputView;

	int lastLength = 0;

	public static final int FLAG_ON = 1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_mobile3);

		initView();
		String dataStr = getDefaultExtra();
		int result = savedState.fromJson(dataStr);
		if (result == 0) {
			initView();
		}else{
			showMessage(getString(R.string.err_postdata, tag));
			finish();
		}
	}

	private View.OnClickListener nextClickListener = new Mobile3Type3SubmitListener(this);

	private void initView() {
		initTitle(R.string.pay_mobile_step3_info);

		findTextViewWithClick(R.id.tvNext, nextClickListener);
		inputView = (EditText)findViewById(R.id.etInput);
		inputView.addTextChangedListener(inputWatcher);
	}
	
	private TextWatcher inputWatcher = new Mobile3Type3CardNumberWatcher(this);

	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	class CardQueryTask extends LoadingTask {
		public CardQueryTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			return api.checkCardInfo(savedState.cardInfo, shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			savedState.userId = json.getString("userid");
			if (json.has("cardbank")) {
				savedState.cardInfo.bankName = json.getString("cardbank");
				savedState.cardInfo.cardNo = json.getString("cardnbr");
				savedState.cardInfo.typeName = json.getString("cardtype");
			}

			// A reply with cardbank means the card is already on record, so the stored details go
			// straight to Pay_Mobile5. Otherwise payType is set to FLAG_OFF and Pay_Mobile4
			// collects the card and holder details.
			if (json.has("cardbank")) {
				// 有记录
				startPage(Pay_Mobile5.class, savedState);
			} else {
				// 无记录，输入用户信息
				savedState.payType = FLAG_OFF;
				startPage(Pay_Mobile4.class, savedState);
			}
		}

		@Override
		protected void showError(Integer errCode) {
			super.showError(errCode);
		}

	}
}
