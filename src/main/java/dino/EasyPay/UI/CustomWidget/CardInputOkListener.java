/*
 * Handles the OK tap: strips the spaces the watcher may have inserted, shows a toast if nothing
 * remains, and otherwise passes the digits to the dialog's listener.
 */
package dino.EasyPay.UI.CustomWidget;

import android.text.TextUtils;
import android.view.View;

class CardInputOkListener implements View.OnClickListener{
	
	final CardInputDialog owner;
	
	CardInputOkListener(CardInputDialog dialog){
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		// For example, "4111 1111" becomes "41111111"; a field holding only spaces becomes empty
		// and triggers the toast.
		String cardNo = this.owner.inputField.getText().toString().replace(" ", "").trim();
		
		if(TextUtils.isEmpty(cardNo)){
			(new ToastPopup(this.owner.context, "请输入您的卡号")).show();
		}else{
			if(this.owner.listener!=null){
				this.owner.listener.onCardNumberEntered(cardNo);
			}
		}
	}

}
