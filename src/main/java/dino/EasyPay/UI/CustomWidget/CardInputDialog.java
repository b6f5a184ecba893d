/*
 * Shows a card-number entry popup built from the pop_input layout inside a transparent Dialog.
 * Typing goes through CardNumberWatcher, which rewrites the field and tracks lastLength. The OK
 * view goes to CardInputOkListener, which hands a space-free number to the CardNumberListener, and
 * the cancel view dismisses. The dialog stays open after the number is delivered, so the listener
 * decides when to call dismiss.
 */
package dino.EasyPay.UI.CustomWidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.R;

public class CardInputDialog {
	EditText inputField;
	private TextView okView;
	private Dialog dialog;
	Context context;
	CardNumberListener listener;
	private View.OnClickListener okClickListener = new CardInputOkListener(this);
	private TextWatcher textWatcher = new CardNumberWatcher(this);
	/**
	 * Field length after the watcher's last pass, shared with CardNumberWatcher so it can tell
	 * growing text from deletions.
	 */
	int lastLength = 0;
	public interface CardNumberListener{
		void onCardNumberEntered(String cardNo);
	}
	
	public CardInputDialog(Context context){
		this.context = context;
		this.buildView(context);		
	}
	
	@SuppressWarnings("deprecation")
	private void buildView(Context context){
		View pop = LayoutInflater.from(context).inflate(R.layout.pop_input, null);
		this.inputField = (EditText) pop.findViewById(R.id.etInput);
		// a known test device gets a prefilled card number
		if(AppInfo.getInstance().getDeviceId()
				.equals("000000000000000")){
			this.inputField.setText("4111111111111111");
		}else{
			// The watcher is attached only on this path, so in the prefilled case typed text is
			// never reformatted.
			this.inputField.addTextChangedListener(textWatcher);
		}
			
		this.okView = (TextView)pop.findViewById(R.id.tvOk);
		this.okView.setOnClickListener(this.okClickListener);
		pop.findViewById(R.id.tvCancel).setOnClickListener(new CardInputCancelListener(this));
		
		this.dialog = new Dialog(context);
		this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);		
		// The content view fills the dialog window, whose own background was made transparent just
		// above, so only the inflated layout shows.
		this.dialog.addContentView(pop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}
	
	public void setListener(CardNumberListener listener){
		this.listener = listener;
	}
	
	public void show(){
		this.dialog.show();
	}
	
	public void dismiss(){
		// The keyboard is hidden before the dialog closes, while the field still has a window
		// token to pass to the input manager.
		this.hideKeyboard();
		if(this.dialog!=null)
			this.dialog.dismiss();
	}
	
	private void hideKeyboard(){
		// hide keyboard
		if(this.inputField.hasFocus()){
			InputMethodManager imm = (InputMethodManager) 
					this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
