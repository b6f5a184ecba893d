/*
 * A simple row view that inflates item_simple_text into itself and exposes a name label with a
 * settable text and color. It also has a divider that callers can hide.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.R;

public class Item_simple_text extends RelativeLayout {

	private TextView nameView;
	private TextView dividerView;
	
	public Item_simple_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
	
	public Item_simple_text(Context context) {
        super(context);
        initViews(context);
    }
	
	private void initViews(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.item_simple_text, this, true);
    	
    	nameView = (TextView)findViewById(R.id.tvName);
    	dividerView = (TextView)findViewById(R.id.tvDivider);
    }

	/**
	 * Takes a string resource id; the String overload below sets literal text instead.
	 */
	public void setName(int stringResourceId) {
		nameView.setText(stringResourceId);
	}
	
	public void setName(String name) {
		nameView.setText(name);
	}
	
	public void setNameColor(int color) {
		nameView.setTextColor(color);
	}
    
	/**
	 * Hide the divider
	 */
	public void hideDivider() {
		dividerView.setVisibility(View.GONE);
	}
}
