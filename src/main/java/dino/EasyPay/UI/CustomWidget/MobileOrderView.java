/*
 * A row that shows one mobile order detail using the item_order_manage layout. It copies the item
 * name, amount, date, state name and remark into the matching text views.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.model.OrderDetail;

public class MobileOrderView extends RelativeLayout {

	public MobileOrderView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.item_order_manage, this, true);
	}
	
	public void bindOrder(OrderDetail detail) {
		// TextUtils.isEmpty treats both null and "" as empty, so an order without an item name
		// gets a fixed default label.
		if(!TextUtils.isEmpty(detail.itemName)){
			((TextView)findViewById(R.id.tvName)).setText(detail.itemName);
		}else{
			((TextView)findViewById(R.id.tvName)).setText("移动订单支付");
		}
		((TextView)findViewById(R.id.tvAmount)).setText(detail.amount);
		((TextView)findViewById(R.id.tvDate)).setText(detail.date);
		((TextView)findViewById(R.id.tvState)).setText(detail.statename);
		((TextView)findViewById(R.id.tvRemark)).setText(detail.remark);
	}
}
