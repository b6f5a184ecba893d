/*
 * A row that shows an order summary using the same item_order_manage layout as MobileOrderView. It
 * fills the name, amount, state date, state name and description.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.model.OrderSummary;

public class OrderRecordView extends RelativeLayout {

	public OrderRecordView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.item_order_manage, this, true);
	}
	
	/**
	 * Looks up each view again on every bind instead of caching the lookups.
	 */
	public void bindRecord(OrderSummary record) {
		((TextView)findViewById(R.id.tvName)).setText(record.goodsName);
		((TextView)findViewById(R.id.tvAmount)).setText(record.amount);
		((TextView)findViewById(R.id.tvDate)).setText(record.stateDate);
		((TextView)findViewById(R.id.tvState)).setText(record.stateName);
		((TextView)findViewById(R.id.tvRemark)).setText(record.orderDesc);
	}
}
