/*
 * Shows a centred popup list of strings built from the pop_listview layout. The items array feeds
 * ItemAdapter and is also read by ListPopupItemClickListener. On a tap that listener stores
 * selectedItem, writes it into the anchor passed to show, and dismisses. Callers set the items,
 * call show with a view, then read getSelectedItem or the anchor's text.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.UI.adapter.ItemAdapter;

public class ListPopup {
	private Context context ;		
	private TextView titleView;
	private ListView listView;
	private ItemAdapter adapter;
	private PopupWindow popup;
	
	/**
	 * Starts as an empty array so the adapter has an array before setItems is called.
	 */
	String[] items = new String[0];
	String selectedItem ;
	View anchor;	//use to show data in some control
	
	private AdapterView.OnItemClickListener itemClickListener =
			new ListPopupItemClickListener(this);
	
	public ListPopup(Context context){
		this.context = context;
		this.initView();		
	}
	
	public void initView(){
		View popView = LayoutInflater.from(this.context).inflate(R.layout.pop_listview, null);
		listView = (ListView)popView.findViewById(R.id.lvData);
		
		titleView = (TextView)popView.findViewById(R.id.tvTitle);
		adapter = new ItemAdapter(this.context);
		adapter.setItems(items);	
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		
		popup= new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty background drawable is set along with outside-touchable and focusable, the
		// usual combination for a PopupWindow that closes on outside touches and takes key input.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		
	}
	
	public void setTitle(int titleId){
		// Any exception from setText, such as a missing resource id, is printed and the title is
		// left as it was.
		try{
			titleView.setText(titleId);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void setItems(String[] values){
		this.items = values;
		this.adapter.setItems(this.items);
		adapter.notifyDataSetChanged();
	}
	
	public void updateItems(String[] values){
		// Compares by reference, so the same array changed in place is not re-sent; setItems
		// always refreshes.
		if(values!= this.items){
			this.adapter.setItems(values);			
			this.items = values;
			this.adapter.notifyDataSetChanged();
		}
	}
	
	public void show(View anchor){
		if(popup!=null){
			// The anchor is remembered for the click listener, which writes the chosen item into
			// it; the popup itself is centred and not placed at the anchor.
			this.anchor = anchor;
			this.popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}
	
	public void dismiss(){
		if(this.popup!=null){
			this.popup.dismiss();
		}		
	}
		
	public String getSelectedItem(){
		return this.selectedItem;
	}
	
	public String getItem(int position){
		return this.items[position];
	}
	
	/**
	 * Replaces the built-in listener, so selectedItem, the anchor text and the automatic dismiss
	 * are handled only if the new listener does them.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener){
		this.listView.setOnItemClickListener(listener);
	}
}
