/*
 * Shows the order and card details held in savedState and starts ConfirmPayTask as soon as the
 * page is created. onCreate parses the default extra first and returns after finish on failure, so
 * the task runs only with parsed data. ConfirmPayTask calls checkOrderPay and, on success, opens
 * Pay_MobileFinish with the same savedState and closes this page.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_Mobile5 extends BaseActivity {
	private TextView nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_mobile5);

		String dataStr = getDefaultExtra();
		int result = savedState.fromJson(dataStr);
		if (result != 0) {
			showMessage(getString(R.string.err_postdata, tag));
			finish();
			return;
		} else {
			initView();
		}
		// Runs at creation, before the user presses anything; the button's listener is a separate
		// class built with this activity.
		new ConfirmPayTask(appContext, R.string.proc_orderpay_check, loadingDialog).execute();
	}

	private View.OnClickListener nextClickListener = new Mobile5SubmitListener(this);

	private void initView() {
		initTitle(R.string.pay_mobile_order_confirm);

		nextButton = findTextViewWithClick(R.id.tvNext, nextClickListener);
		nextButton.setText("点击获取验证码");

		setText(R.id.tvItemName, savedState.orderInfo.itemName);
		setText(R.id.tvOrderNo, savedState.orderNo);
		setText(R.id.tvDetail, savedState.orderInfo.detail);
		setText(R.id.tvAmount, savedState.orderInfo.amount);

		setText(R.id.tvBank, savedState.cardInfo.bankName);
		setText(R.id.tvCardNo, savedState.cardInfo.cardNo);
		setText(R.id.tvType, savedState.cardInfo.typeName);
		setText(R.id.tvFee, savedState.orderInfo.fee);
		setText(R.id.tvTotal, savedState.orderInfo.total);
	}
	
	class ConfirmPayTask extends LoadingTask {
		public ConfirmPayTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			return api.checkOrderPay(savedState, "1", 1, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			startPage(Pay_MobileFinish.class, savedState);
			finish();
		}
	};
}
