package dino.EasyPay.UI.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dino.EasyPay.UI.CustomWidget.MobileOrderView;
import dino.EasyPay.UI.CustomWidget.OrderRecordView;
import dino.EasyPay.model.OrderDetail;
import dino.EasyPay.model.OrderSummary;

import java.util.ArrayList;

/**
 * Rows of a record list: a MobileOrderView for each OrderDetail (payments), an OrderRecordView for
 * each OrderSummary (withdrawals). The list is the caller's and is shown as it changes.
 */
public class RecordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<?> records = new ArrayList<Object>();

	public RecordAdapter(Context context) {
		this.context = context;
	}

	public void setRecords(ArrayList<?> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object record = records.get(position);
		if (record instanceof OrderSummary) {
			OrderRecordView row = convertView instanceof OrderRecordView ? (OrderRecordView) convertView
					: new OrderRecordView(context);
			row.bindRecord((OrderSummary) record);
			return row;
		}
		MobileOrderView row = convertView instanceof MobileOrderView ? (MobileOrderView) convertView
				: new MobileOrderView(context);
		row.bindOrder((OrderDetail) record);
		return row;
	}
}
