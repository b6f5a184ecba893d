/*
 * Recomputes the total whenever the amount field changes. The fee is read from feeInput and passed
 * through TextUtil.formatDecimal with 2 if it is not empty. TextUtil.addAmounts then writes amount
 * plus fee into totalInput, and an empty amount shows err_amount instead.
 */
package dino.EasyPay.UI.Activity;

import android.text.TextUtils;

import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.Item_input;

class AmountChangeListener implements Item_input.OnInputChangeListener {
	final Pay_Mobile2 activity;

	AmountChangeListener(Pay_Mobile2 pay_Mobile2) {
		activity = pay_Mobile2;
	}

	@Override
	public void onInputChanged(String amount) {

		String fee = activity.feeInput.getValue();
		if(!TextUtils.isEmpty(fee)){
			fee = TextUtil.formatDecimal(fee,2);
		}
		if (TextUtils.isEmpty(amount)) {
			activity.showMessageRes(R.string.err_amount);
		}
		else {
			String total = TextUtil.addAmounts(amount,fee);
			activity.totalInput.setValue(total);
		}
	}
}
