/*
 * Shows one withdrawal order taken from the activity's default extra and offers a cancel action
 * for pending orders. onCreate fills orderData with OrderSummary.fromJson and closes the screen if
 * the result is nonzero. initView builds eight Item_list rows, and showState copies orderData into
 * them on every onStart. The bottom button is visible only for state 10H and uses
 * WithdrawClickListener. WithdrawSubmitTask cancels by orderId and shows the server's resultmsg as
 * a toast.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_list;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.model.OrderSummary;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

/**
 * 提现详情
 * 
 */
public class Withdraw_detail extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_detail);

		String data = this.getDefaultExtra();
		int ret = orderData.fromJson(data);
		// A nonzero fromJson result shows err_postdata with this.tag and finishes; the return
		// keeps initView from running on unparsed data.
		if (ret != 0) {
			String msg = getString(R.string.err_postdata, this.tag);
			this.showMessage(msg);
			this.finish();
			return;
		}

		this.initView();
	}

	private Item_list nameItem, idItem, payIdItem, remarkItem, totalItem, stateItem, dateItem,
			feeItem;
	private TextView nextButton;

	private View scrollView, resultLayout;
	/**
	 * Filled in onCreate before initView; showState and WithdrawSubmitTask read it afterwards.
	 */
	OrderSummary orderData = new OrderSummary();

	/**
	 * Created as a field with this activity, so it exists before initView binds it to tvNext.
	 */
	private View.OnClickListener nextClickListener = new WithdrawClickListener(
			this);

	/**
	 * 初始化界面
	 */
	private void initView() {
		this.initTitle(R.string.order_detail);

		// Looked up with a null click listener.
		this.scrollView = this.findClickableView(R.id.svOrder,
				null);
		this.resultLayout = this.findClickableView(R.id.llResult,
				null);

		this.nameItem = new Item_list(this.appContext);
		this.idItem = new Item_list(this.appContext);
		this.payIdItem = new Item_list(this.appContext);
		this.remarkItem = new Item_list(this.appContext);
		this.totalItem = new Item_list(this.appContext);
		this.stateItem = new Item_list(this.appContext);
		this.dateItem = new Item_list(this.appContext);
		this.feeItem = new Item_list(this.appContext);

		// 信息
		this.nameItem.setCaption(R.string.pay_mobile_confirm_name);
		this.idItem.setCaption(R.string.pay_mobile_id);
		this.payIdItem.setCaption(R.string.pay_mobile_payid);
		this.remarkItem.setCaption(R.string.pay_mobile_remark);
		this.totalItem.setCaption(R.string.pay_mobile_confirm_total);
		this.stateItem.setCaption(R.string.pay_mobile_state);
		this.dateItem.setCaption(R.string.pay_mobile_date);
		this.feeItem.setCaption(R.string.pay_mobile_confirm_fee);

		// Rows are added in a different order from the one in which their captions were set: name,
		// id, pay id, total, fee, remark, date, state.
		LinearLayout orderLayout = this.findLinearLayout(R.id.llOrder);

		this.nameItem.clearNameIcon();
		this.idItem.clearNameIcon();
		this.payIdItem.clearNameIcon();
		this.remarkItem.clearNameIcon();
		this.totalItem.clearNameIcon();
		this.stateItem.clearNameIcon();
		this.dateItem.clearNameIcon();
		this.feeItem.clearNameIcon();

		this.stateItem.clearNameIcon();
		// The state row is added last, so its divider is hidden.
		this.stateItem.hideDivider();

		orderLayout.addView(nameItem);
		orderLayout.addView(idItem);
		orderLayout.addView(payIdItem);
		orderLayout.addView(totalItem);
		orderLayout.addView(feeItem);
		orderLayout.addView(remarkItem);
		orderLayout.addView(dateItem);
		orderLayout.addView(stateItem);

		this.nextButton = this.findTextViewWithClick(R.id.tvNext,
				nextClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the rows and the button are refreshed each time the screen
		// returns.
		this.showState(this.orderData.state);
	}

	private void showState(String state) {
		// The button is shown first and then hidden again unless the state is 10H, which relabels
		// it as cash_cancel.
		this.showView(this.nextButton);
		if (state.equals("10H")) {
			this.nextButton.setText(R.string.cash_cancel);
		} else {
			this.hideView(this.nextButton);
		}

		this.nameItem.setName(orderData.goodsName);
		this.idItem.setName(orderData.orderCode);
		this.payIdItem.setName(orderData.orderId);
		this.remarkItem.setName(orderData.orderDesc);
		this.totalItem.setName(orderData.amount);

		this.stateItem.setName(orderData.stateName);
		this.dateItem.setName(orderData.stateDate);

		// The fee row shows otherAmount, and the total row above it shows amount.
		this.feeItem.setName(orderData.otherAmount);
	}

	/**
	 * 
	 * 取消
	 * 
	 */
	class WithdrawSubmitTask extends LoadingTask {
		public WithdrawSubmitTask(Context context, int titleId,
				LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// The order id is read from orderData when the task runs, and a new PaymentApi is
			// created for each cancel.
			PaymentApi api = new PaymentApi();
			String orderId = orderData.orderId;
			return api.cancelWithdraw(orderId,
					this.response);
		}

		@Override
		protected void onJsonResult(JSONObject item) throws Exception {
			// org.json's getString throws if resultmsg is missing, so the toast appears only when
			// the reply has that field.
			String tip = item.getString("resultmsg");

			CommonFun.showToast(Withdraw_detail.this, tip);
		}
	}
}
