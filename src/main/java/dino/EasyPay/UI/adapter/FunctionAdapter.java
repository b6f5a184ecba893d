package dino.EasyPay.UI.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dino.EasyPay.UI.CustomWidget.Item_grid;

/**
 * Cells of the home grid: a function's icon above its name, one Item_grid each.
 */
public class FunctionAdapter extends BaseAdapter {
	private Context context;
	private String[] names = new String[0];
	private int[] icons = new int[0];

	public FunctionAdapter(Context context) {
		this.context = context;
	}

	public void setItems(String[] names, int[] icons) {
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item_grid cell = convertView instanceof Item_grid ? (Item_grid) convertView : new Item_grid(context);
		cell.setText(names[position]);
		cell.setIconResource(icons[position]);
		return cell;
	}
}
