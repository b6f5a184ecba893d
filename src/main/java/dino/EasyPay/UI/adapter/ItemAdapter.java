package dino.EasyPay.UI.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dino.EasyPay.UI.CustomWidget.Item_simple_text;

/**
 * Rows of plain text for ListPopup, one Item_simple_text each.
 */
public class ItemAdapter extends BaseAdapter {
	private Context context;
	private String[] items = new String[0];

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item_simple_text row = convertView instanceof Item_simple_text ? (Item_simple_text) convertView
				: new Item_simple_text(context);
		row.setName(items[position]);
		return row;
	}
}
