/*
 * Runs the third step of the mobile payment flow when a card reader supplies the card, both for
 * the payment flow and for callers from another module that want a card number back. onCreate
 * restores saved instance state; otherwise it reads FROM_MODULE from the intent and, when that
 * value is zero, parses the default extra into savedState. Reader plug-in, removal and reads are
 * forwarded to one shared CardReaderCallback, and the next button opens a manual entry popup
 * through a separate listener. CardSelectTask checks the card on the server. In module mode the
 * activity ends with a CARD_NO result, either directly or after Pay_Mobile4 returns on request
 * code 103.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dino.EasyPay.HeadSet.HeadSetScreenManager;
import dino.EasyPay.HeadSet.LeShua.CardReaderBaseActivity;
import dino.EasyPay.R;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.UI.CustomWidget.CardInputDialog;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_Mobile3_type3_v15 extends CardReaderBaseActivity {

	public static final int FLAG_OFF = 0;

	TextView noteView;
	TextView iconView;
	private TextView footerView;

	CardInputDialog cardDialog;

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
		
		if (savedInstanceState!=null) {
			onRestoreInstanceState(savedInstanceState);
		} else {
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				savedState.fromModule = extra.getInt("FROM_MODULE");
			}

			// A nonzero FROM_MODULE means a caller from another module, which reuses shopId as
			// the post data and skips parsing the default extra.
			if (savedState.fromModule != 0) { //从模块进入
				savedState.shopId = shopId;
			} else {
				String dataStr = getDefaultExtra();
				int result = savedState.fromJson(dataStr);
				if (result != 0) {
					showMessage(getString(R.string.err_postdata, tag));
					finish();
				}
			}
		}
	}

	private void initView() {
		initTitle(R.string.pay_mobile_step3_info);
		noteView = findTextView(R.id.tvNote);
		noteView.setText(R.string.pay_mobile_step3_pullout);

		iconView = findTextView(R.id.tvIcon);
		// The layout's etInput view is looked up only to be hidden on this reader-based screen.
		footerView = findTextView(R.id.etInput);
		hideView(footerView);
		findTextViewWithClick(R.id.tvNext, nextClickListener);
	}

	final void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	@Override
	protected void vibrate(String track) {
		super.vibrate(track);
		// The date is read from the activity's track field, as the four characters after the first
		// "=": for a track "123=4567abc" it becomes "4567". With no "=" or fewer than four
		// characters after it, the exception is swallowed and an empty string is passed on. The
		// callback receives the track and date in every case.
		String expiryDate = "";
		try{
			String cardTrack = this.track.toString();
			expiryDate = cardTrack.split("=")[1].substring(0, 4);
		}catch (Exception e){
		}
		cardReaderListener.onCardRead(track, expiryDate);
	}

	private HeadSetScreenManager.CardReaderCallback cardReaderListener = new Mobile3Type3CardCallback(this);

	private View.OnClickListener nextClickListener = new Mobile3Type3PopupClickListener(this);

	/* (non-Javadoc)
	 * @see dino.EasyPay.HeadSet.LeShua.CardReaderBaseActivity#onReadReady()
	 */
	@Override
	protected void onReadReady() {
		cardReaderListener.onPlugIn();
	}

	/* (non-Javadoc)
	 * @see dino.EasyPay.HeadSet.LeShua.CardReaderBaseActivity#onReadLost()
	 */
	@Override
	protected void onReadLost() {
		cardReaderListener.onPlugOut();
	}

	CardInputDialog.CardNumberListener keyboardListener = new Mobile3Type3PopupResultListener(this);

	class CardSelectTask extends LoadingTask {
		public CardSelectTask(Context context, int processId, LoadingDialog dialog) {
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

			// In module mode the card number goes back to the caller as CARD_NO and the activity
			// finishes; in the payment flow the confirm page opens instead.
			if (json.has("cardbank")) {
				// 有记录
				if (savedState.fromModule != 0) { // 来自模块
					Intent intent = getIntent();
					Bundle b = new Bundle();
					b.putString("CARD_NO", savedState.cardInfo.cardNo);
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
					finish();
					return;
				} else{ // 支付流程
					startPage(Pay_Mobile5.class, savedState);
				}
			} else {
				// 无记录，输入用户信息
				if (savedState.fromModule != 0) {
					startPageForResult(Pay_Mobile4.class, savedState, 103);
				} else {
					savedState.payType = FLAG_OFF;
					startPage(Pay_Mobile4.class, savedState);
				}
			}
		}

		@Override
		protected void showError(Integer errCode) {
			super.showError(errCode);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful 103 result with extras is copied onto this activity's own intent and
		// returned to its caller. Any other result code for 103 closes the activity without
		// setting a result here. An OK result with null data or null extras leaves the activity
		// open.
		if (resultCode == RESULT_OK && requestCode == 103) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Intent intent = getIntent().putExtras(extras);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		}else if(requestCode == 103){
			finish();
		}
	}
}
