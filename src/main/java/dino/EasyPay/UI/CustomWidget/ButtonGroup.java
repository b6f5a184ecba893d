/*
 * Lays out a row, or a column after setVertical, of selectable items: TextViews built from labels
 * or views inflated from a layout, each tagged with its index and wired to one shared
 * ButtonGroupClickListener. Callers set the item count through setItemIds or setItemLabels,
 * configure colours and backgrounds, then call addTextItems or addIconItems. On a click the
 * listener repaints every child through getBackgroundFor and then notifies the ItemSelectListener
 * with the clicked index. No background is set when items are created, so items show the group's
 * backgrounds only after the first click.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ButtonGroup extends LinearLayout {
	private Context context;
	private int normalBackground;
	private int selectedBackground; 
	private int[] normalBackgrounds;
	private int[] selectedBackgrounds;
	private int textColor = Color.WHITE;
	private int textSize = 15;
	private int[] itemIds;
	private int[] itemTags;
	private String[] itemLabels;
	/**
	 * Takes its value from whichever of setItemIds or setItemLabels ran last; the click listener
	 * repaints this many children.
	 */
	int itemCount;
	ItemSelectListener listener;
	
	public interface ItemSelectListener{
		void onItemSelected(int itemIndex);
	}
	
	/**
	 * One listener instance serves all items and tells them apart by the Integer index stored as
	 * each view's tag.
	 */
	private OnClickListener clickListener = new ButtonGroupClickListener(this);
	
	public ButtonGroup(final Context context){
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}	
	
	public void setVertical(){
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setBackgrounds(final int[] normal, final int[] selected){
		this.normalBackgrounds = normal;
		this.selectedBackgrounds = selected;
	}
	
	public void setBackgroundResources(final int normal, final int selected){
		this.normalBackground = normal;
		this.selectedBackground = selected;
	}	
	
	public void setItemIds(final int[] itemIds){
		this.itemIds = itemIds;
		this.itemCount = this.itemIds.length;
	}
	
	/**
	 * The labels are the texts of the items that addTextItems creates.
	 */
	public void setItemLabels(final String[] labels){
		this.itemLabels = labels;
		this.itemCount = labels.length;
	}
	
	public void setTextColor(final int textColor){
		this.textColor = textColor;		
	}
	
	public void setTextSize(final int size){
		this.textSize = size;		
	}
	
	/**
	 * Needs itemLabels to hold at least itemCount entries, since each TextView reads the label at
	 * its own index.
	 */
	public void addTextItems(){
		for(int i=0;i<this.itemCount;++i){
			this.addView(this.createTextView(i));
		}				
	}
	
	public void addIconItems(final int layoutId){
		for(int i=0;i<this.itemCount;++i){
			this.addView(this.createIconView(i, layoutId));
		}		
	}
	
	public void setListener(final ItemSelectListener listener){
		this.listener = listener;
	}
	
	private TextView createTextView(final int tag){
		final TextView textView = new TextView(this.context);		
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(this.textColor);
		textView.setTextSize(this.textSize);
		textView.setText(this.itemLabels[tag]);
		textView.setTag(tag);
		textView.setOnClickListener(clickListener);
		
		return textView;
	}
	
	/**
	 * Each item inflates its own copy of the layout with no parent, so its layout params come from
	 * addView's defaults.
	 */
	private View createIconView(final int tag, final int layoutId){
		final View button 
					= LayoutInflater.from(this.context).inflate(layoutId, null);
		button.setTag(tag);
		button.setOnClickListener(clickListener);
		
		return button;
	}
	
	/**
	 * For example, with selected 2 and tag 2 this returns selectedBackgrounds[2] or
	 * selectedBackground, and for any other tag the normal one. Per-item arrays must cover every
	 * index below itemCount, and only normalBackgrounds is checked for null.
	 */
	final int getBackgroundFor(final int selected, final int tag){
		// per-item backgrounds when given, else the shared pair
		if(this.normalBackgrounds==null){
			return (selected==tag)?
					this.selectedBackground:this.normalBackground;
		}else{
			return (selected==tag)?
					this.selectedBackgrounds[tag]:this.normalBackgrounds[tag];
		}
	}
}
