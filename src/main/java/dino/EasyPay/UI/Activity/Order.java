/*
 * Lists the shop's orders under three tabs, all served by one OrderQueryTask kept in loader. The
 * task reads orderType when it runs, so the filter in effect is whatever was set before it
 * executes. The first listing is started by clicking the all tab in code, which sends it along the
 * same path as a user tap.
 */
package dino.EasyPay.UI.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.OrderJsonParser;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.UI.adapter.RecordAdapter;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.model.OrderDetail;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单管理: 全部/未支付/已支付三个标签, 每次切换重新查询
 */
public class Order extends BaseActivity {
	/**
	 * This list instance is shared with the adapter, so parsed orders must be added to it for the
	 * list view to show them.
	 */
	ArrayList<OrderDetail> records = new ArrayList<OrderDetail>();
	/** ""全部, "10A"未支付, "10F"已支付 */
	String orderType = "";
	TextView allTab, unpaidTab, paidTab;
	LoadingTask loader;
	private RecordAdapter recordAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_order);
		initTitle(R.string.order);

		allTab = findTextViewWithClick(R.id.tvAll, new OrderTabAllClickListener(this));
		unpaidTab = findTextViewWithClick(R.id.tvNo, new OrderTabUnpaidClickListener(this));
		paidTab = findTextViewWithClick(R.id.tvPayed, new OrderTabPaidClickListener(this));

		ListView orderList = (ListView) findViewById(R.id.lvOrder);
		recordAdapter = new RecordAdapter(appContext);
		recordAdapter.setRecords(records);
		orderList.setAdapter(recordAdapter);
		orderList.setOnItemClickListener(new OrderItemClickListener(this));
		setEmptyView(orderList);

		// The task is created before the click below, because performClick runs the all tab's
		// listener at once.
		loader = new OrderQueryTask(appContext, R.string.proc_query, loadingDialog);
		allTab.performClick();
	}

	class OrderQueryTask extends LoadingTask {
		public OrderQueryTask(Context context, int msgId, LoadingDialog dialog) {
			super(context, msgId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Both date positions are empty strings, so only orderType limits the query.
			return new PaymentApi().queryPay(shopId, "", "", orderType, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			// The StringBuffer filled by the parser is discarded here. The parse result is not
			// checked, and the adapter refreshes in every case.
			OrderJsonParser.parseOrders(json, records, new StringBuffer());
			recordAdapter.notifyDataSetChanged();
		}
	}
}
