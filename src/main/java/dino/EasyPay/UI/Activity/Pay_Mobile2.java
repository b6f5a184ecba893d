/*
 * Confirms an order before payment: onCreate parses the passed state into savedState, closing the
 * screen if that fails, and initView lists name, order number, amount, fee, total, remark and
 * detail rows. The fee starts at 0.00 and the total at the order amount, with change listeners on
 * amount and fee. fillOrder copies the rows into an order when the name is set and the fee
 * formats, and submitOrder stamps the pay type and opens the channel's pay activity.
 */
package dino.EasyPay.UI.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.model.OrderDetail;
import dino.EasyPay.model.PaymentOrder;

public class Pay_Mobile2 extends BaseActivity {
	private LinearLayout inputLayout;
	private Item_input nameInput, remarkInput, idInput, detailInput;
	Item_input amountInput, totalInput, feeInput;
	
	private View.OnClickListener nextClickListener = new PayMobileConfirmListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_mobile2);
		
		String defaultData = getDefaultExtra();
		if (savedState.fromJson(defaultData) != 0) {
			showMessage(this.getString(R.string.err_postdata, tag));
			finish();
			return;
		}
		initView();
	}
	
	private void initView(){
		initTitle(R.string.pay_mobile_confirm);
		this.findTextViewWithClick(R.id.tvNext, nextClickListener);
		inputLayout = this.findLinearLayout(R.id.llInput);
		
		nameInput = this.addItemInput(R.string.pay_mobile_confirm_name, 0, null, inputLayout);
		// A missing item name shows a fixed default name, locked against edits.
		nameInput.setValue(TextUtils.isEmpty(savedState.orderInfo.itemName)?"移动订单支付":savedState.orderInfo.itemName);
		nameInput.setValueEnabled(false);
		
		idInput = this.addItemInput(R.string.pay_mobile_confirm_id, 0, null, inputLayout);
		idInput.setValueEnabled(false);
		idInput.setValue(savedState.orderNo);
		
		amountInput = this.addItemInput(R.string.pay_mobile_confirm_amount, 0, null, inputLayout);
		amountInput.setValue(savedState.orderInfo.amount);
		
		feeInput=this.addItemInput(R.string.pay_mobile_confirm_fee, 0, null, inputLayout);
		// With the fee at 0.00 and the total set to the amount, the total matches amount plus fee
		// until either field changes.
		feeInput.setValue("0.00");
		feeInput.setChangeListener(feeChangeListener);
		
		amountInput.setChangeListener(amountChangeListener);
		totalInput=this.addItemInput(R.string.pay_mobile_confirm_total, 0, null, inputLayout);
		totalInput.setValueEnabled(false);
		totalInput.setValue(savedState.orderInfo.amount);
		remarkInput = this.addItemInput(R.string.pay_mobile_remark, 0, null, inputLayout);
		remarkInput.setValue(savedState.orderInfo.remark);
		
		detailInput = this.addItemInput(R.string.pay_mobile_confirm_detail, 0, null, inputLayout);
	}
	
	private Item_input.OnInputChangeListener amountChangeListener = new AmountChangeListener(this);
	private Item_input.OnInputChangeListener feeChangeListener=new FeeChangeListener(this);
	
	/**
	 * Returns false, leaving order untouched, when the name is empty or the fee can't be formatted
	 * to two places; otherwise it writes name, fee, total, amount and detail, taking amount and
	 * total as typed. The remark row is not copied here.
	 */
	boolean fillOrder(OrderDetail order){
		boolean filled=false;
		String name=nameInput.getValue();
		if(!TextUtils.isEmpty(name)){
			String fee=TextUtil.formatDecimal(this.feeInput.getValue(), 2);
		   if( TextUtils.isEmpty(fee)){
			   filled=false;
		   }else{
			   String total=totalInput.getValue();
			   String detail=detailInput.getValue();
			   order.itemName=name;
			   order.fee=fee;
			   order.total=total;
			   order.amount=amountInput.getValue();
			   order.detail=detail;
			   filled=true;
		   }
		}
		return filled;
	}

	/** Goes on to the pay screen of this channel with the confirmed order and pay type. */
	final void submitOrder(int type, PaymentOrder order) {
		// Writes the type onto the passed order itself, so the caller's object carries it to the
		// next page.
		order.payType = type;
		startPage(AppInfo.getInstance().getPayActivityClass(), order);
	}
}
