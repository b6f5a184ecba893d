/*
 * Handles the last payment step: the user enters a numeric code to confirm the order and waits
 * through a 180-second countdown before a new code can be requested. The step field chooses
 * payOrder for the first attempt and payOrderSecond after any error. ResendCodeTask also passes
 * step to checkOrderPay when asking for a new code. Countdown runnables and a Handler, each
 * constructed with this activity, work alongside the countdown and resendEnabled fields, which are
 * reset before each countdown starts. On success VerifyCodeTask hides the code layout, shows the
 * server's result message and wires the back button to an exit listener.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_MobileFinish extends BaseActivity {

	/**
	 * Both values also serve as the int argument of checkOrderPay: 1 on the first request and 2
	 * after a failed verification.
	 */
	private static final int STATE_SEND = 1;
	private static final int STATE_RESEND = 2;
	private int step = STATE_SEND;

	TextView resultView;
	private TextView noteView;
	private TextView titleView;
	private EditText codeInput;
	private TextView remainView;
	TextView resendView;
	private LinearLayout checkLayout;
	private TextView confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_mobile_finish);

		String dataStr = getDefaultExtra();
		int result = savedState.fromJson(dataStr);
		if (result != 0) {
			showMessage(getString(R.string.err_postdata, tag));
			finish();
		} else {
			initView();
		}

	}

	private View.OnClickListener confirmClickListener = new MobileFinishClickListener(this);

	private View.OnClickListener resendClickListener = new MobileFinishResendListener(this);

	private void initView() {
		initTitle(R.string.pay_mobile);

		titleView = findTextView(R.id.tvTitle);

		resendView = findTextViewWithClick(R.id.tvResend, resendClickListener);
		noteView = findTextView(R.id.tvNote);
		resultView = findTextView(R.id.tvResult);
		codeInput = (EditText) findViewById(R.id.etMsg);
		confirmButton = findTextViewWithClick(R.id.tvNext, confirmClickListener);
		confirmButton.setText("确认支付");

		remainView = findTextView(R.id.tvRemain);
		remainView.setVisibility(View.GONE);
		
		checkLayout = findLinearLayout(R.id.llCheck);

		// Sets countdown to 180 and shows it on the resend label before starting the countdown
		// runnable, which is constructed with this activity.
		countdown = 180;
		resendView.setText(getString(R.string.pay_mobile_resends, countdown));
		new Thread(new MobileFinishCountdownTask(this)).start();
	}

	/**
	 * This is the only place code is assigned, so VerifyCodeTask sends the value from the latest
	 * call. It accepts 1 to 99 digits: "0042" passes, while "" or "12a" fails.
	 */
	final boolean isCodeValid() {
		code = codeInput.getText().toString().trim();

		return TextUtil.matchesRegex(code, "[0-9]{1,99}");
	}

	private String code;

	class VerifyCodeTask extends LoadingTask {
		public VerifyCodeTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}

		final Pay_MobileFinish outer = Pay_MobileFinish.this;
		String resultMessage = "";
		int retryCount;

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			if (step == STATE_RESEND) {
				return api.payOrderSecond(code, savedState.payId, savedState.shopId, response);
			}
			return api.payOrder(code, savedState.payId, savedState.shopId, response);
		}

		@Override
		protected void onErrorMessage(String msg) {
			// Any server error message switches to STATE_RESEND, so the next verify uses
			// payOrderSecond and the next resend passes 2. The code box is cleared and the
			// headings switch to the re-entry text.
			step = STATE_RESEND;
			if (TextUtils.isEmpty(msg)) {
				showMessageRes(R.string.pay_mobile_reput);
			} else {
				showMessage(msg);
			}

			noteView.setText(R.string.pay_mobile_reput);
			titleView.setText(R.string.pay_mobile_recheck);
			codeInput.setText("");

		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// resultMessage starts empty, so without resultmsg the result view keeps its layout
			// text.
			if (json.has("resultmsg")) {
				resultMessage = json.getString("resultmsg");
			}

			hideView(checkLayout);
			showView(resultView);
			if (!TextUtils.isEmpty(resultMessage)) {
				resultView.setText(resultMessage);
			}
			confirmButton.setText(R.string.pay_mobile_see_result);

			findTextViewWithClick(R.id.tvBack, new MobileFinishExitListener(this));
			return;
		}
	};

	int countdown;
	Boolean resendEnabled = false;
	Handler countdownHandler = new MobileFinishHandler(this);

	class ResendCodeTask extends LoadingTask {
		final Pay_MobileFinish outer = Pay_MobileFinish.this;

		public ResendCodeTask(Context context, int processId, LoadingDialog dialog) {
			super(context, processId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			PaymentApi api = new PaymentApi();
			return api.checkOrderPay(savedState, "1", step, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			if (json.has("resultmsg")) {
				// The success toast appears only when resultmsg is present and empty; a non-empty
				// message is not shown.
				String val = json.getString("resultmsg");
				if (TextUtils.isEmpty(val)) {
					showMessage("发送成功，请输入新的验证码");
				}
			}
			// Clears the resend flag and restarts the 180-second countdown only after the server
			// has confirmed the resend.
			resendEnabled = false;
			resendView.setBackgroundResource(R.drawable.btn_press);
			countdown = 180;
			resendView.setText(getString(R.string.pay_mobile_resends, countdown));
			new Thread(new MobileFinishResendCountdown(this)).start();
		}
	};
}
