/*
 * Handles changes to the fee field and is the counterpart of the amount listener. A non-empty fee
 * first goes through TextUtil.formatDecimal with 2, and the empty check runs after that. A fee
 * that is still empty shows err_amount; otherwise totalInput gets TextUtil.addAmounts of the fee
 * and the current amount.
 */
package dino.EasyPay.UI.Activity;

import android.text.TextUtils;

import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.Item_input;

class FeeChangeListener implements Item_input.OnInputChangeListener {
	final Pay_Mobile2 activity;

	FeeChangeListener(Pay_Mobile2 pay_Mobile2) {
		activity = pay_Mobile2;
	}

	@Override
	public void onInputChanged(String fee) {

		if(!TextUtils.isEmpty(fee)){
			fee = TextUtil.formatDecimal(fee,2);
		}
		if (TextUtils.isEmpty(fee)) {
			activity.showMessageRes(R.string.err_amount);
		}else{
			String amount = activity.amountInput.getValue();
			String total = TextUtil.addAmounts(fee,amount);
			activity.totalInput.setValue(total);
		}
		
	}
}
