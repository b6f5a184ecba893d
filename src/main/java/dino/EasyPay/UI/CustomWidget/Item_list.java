/*
 * A list row with a name, an optional caption that stays hidden until one is set, and a divider
 * that can be hidden. The name view can carry a left icon plus a fixed list icon on the right.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.R;

public class Item_list extends RelativeLayout {

	private TextView nameView;
	private TextView dividerView;
	private TextView captionView;
	
	public Item_list(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
	
	public Item_list(Context context) {
        super(context);
        initViews(context);
    }
	
	private void initViews(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.item_list, this, true);
    	
    	nameView = (TextView)findViewById(R.id.tvName);
    	dividerView = (TextView)findViewById(R.id.tvDivider);
    	captionView = (TextView)findViewById(R.id.tvCaption);
    }
	
	public void setCaption(int stringResId) {
    	// Shows the caption the first time one is set; no method in this class hides it again.
    	captionView.setVisibility(VISIBLE);
    	captionView.setText(stringResId);
    }
        
    public void setName(int stringResId) {
        nameView.setText(stringResId);
    }
    
    public void setName(String name) {
        nameView.setText(name);
    }

	public void setCaptionAndName(int stringResId, String name) {
		this.setCaption(stringResId);
		nameView.setText(name);
	}
	
	public void setNameColor(int color) {
		nameView.setTextColor(color);
	}
	
	public void setNameIcon(int resId) {
		// The resId icon goes on the left and icon_list always goes on the right, so a resId of 0
		// leaves only the right-hand icon.
		nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, R.drawable.icon_list, 0);
	}
	
	public void clearNameIcon() {
		// Clears all four drawables, including the right-hand list icon that setNameIcon adds.
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	/**
	 * Hide the divider
	 */
	public void hideDivider() {
		dividerView.setVisibility(View.GONE);
	}
}
