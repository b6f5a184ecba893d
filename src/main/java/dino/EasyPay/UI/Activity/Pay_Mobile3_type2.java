/*
 * Reads a payment card and checks it with the server. The activity lifecycle (resume, pause, stop,
 * destroy) is forwarded to HeadSetScreenManager, which is bound to the note and hint views and
 * reports through Mobile3CardCallback, while clicks on the hint view go to
 * Mobile3PopupClickListener. CardInfoTask sends savedState.cardInfo and, from the reply, opens
 * Pay_Mobile5 for a card with a known bank or Pay_Mobile4 with the default pay type.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.CardInputDialog;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.HeadSet.HeadSetScreenManager;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Pay_Mobile3_type2 extends BaseActivity {

	public final static String FLAG_NORMAL="0";
	public final static String FLAG_ALT="1";
	
	TextView noteText, hintText,explainText,iconText;
	
	private HeadSetScreenManager headSetManager;
	CardInputDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_mobile3);
		// Running before the parse means headSetManager exists even if the parse fails and
		// finish() follows, since onDestroy calls release on it.
		initView();
		String defaultData = getDefaultExtra();
		// A nonzero result from fromJson means the passed state could not be read; the message
		// includes tag and the screen closes.
		if (savedState.fromJson(defaultData) != 0) {
			showMessage(this.getString(R.string.err_postdata, tag));
			finish();
			return;
		}
		
		initView();
	}
	
	@Override
	protected void onResume() {
		// Every lifecycle hook forwards to the headset manager, so it must exist before onResume;
		// initView creates it in onCreate.
		headSetManager.resume();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		headSetManager.stop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		headSetManager.release();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		headSetManager.pause();
		super.onPause();
	}
	
	private void initView() {
		
		headSetManager = new HeadSetScreenManager(appContext);
		initTitle(R.string.pay_mobile_step3_info);
		
		noteText = this.findTextView(R.id.tvNote);
		this.noteText.setText(R.string.pay_mobile_step3_pullout);
		
		iconText=this.findTextView(R.id.tvIcon);
		explainText=this.findTextView(R.id.tvExplain);
		
		hintText=this.findTextViewWithClick(R.id.tvNext, cardInputClickListener);
		this.showView(hintText);
		
		// The manager writes into the note and hint views and reports card events through
		// headSetListener.
		headSetManager.bindViews(noteText, hintText);
		headSetManager.setCallback(headSetListener);
	}
	
	private HeadSetScreenManager.CardReaderCallback headSetListener=new Mobile3CardCallback(this);
	
	
	
	
	private View.OnClickListener cardInputClickListener=new Mobile3PopupClickListener(this);
	
	/**
	 * Closes the base class loading dialog if one exists, not the CardInputDialog held in dialog.
	 */
	final void dismissDialog(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	

	CardInputDialog.CardNumberListener dialogListener=new Mobile3PopupResultListener(this);
	class CardInfoTask extends LoadingTask {
		public CardInfoTask(Context context,  int msgId,
				LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Same lookup as CardQueryTask in Pay_Mobile, sending savedState.cardInfo and shopId.
			return new PaymentApi().checkCardInfo(savedState.cardInfo, shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			savedState.userId = json.getString("userid");
			if(json.has("cardbank")){
				savedState.cardInfo.bankName = json.getString("cardbank");
				savedState.cardInfo.cardNo = json.getString("cardnbr");
				savedState.cardInfo.typeName = json.getString("cardtype");
			}
			// A reply with cardbank copies the bank, number and type and opens Pay_Mobile5;
			// otherwise payType becomes Pay_Mobile.DEFAULT_TYPE and Pay_Mobile4 opens.
			if(json.has("cardbank")){
				startPage(Pay_Mobile5.class,	savedState);
			}else{
				savedState.payType=Pay_Mobile.DEFAULT_TYPE;
				startPage(Pay_Mobile4.class,	savedState);
			}
		}
		
		@Override
		protected void showError(Integer errorMsg) {
			super.showError(errorMsg);
		}
	}

}
