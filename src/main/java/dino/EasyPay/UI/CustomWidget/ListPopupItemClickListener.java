/*
 * Handles a tap in a ListPopup's list: records the string at the tapped position, copies it into
 * the anchor when that is a text view, then closes the popup.
 */
package dino.EasyPay.UI.CustomWidget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

class ListPopupItemClickListener implements AdapterView.OnItemClickListener{
	
	final ListPopup owner;

	ListPopupItemClickListener(ListPopup popup) {
		this.owner = popup;
	}		
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The position indexes items directly, so items must be the array the adapter shows;
		// setItems and updateItems keep both in step.
		this.owner.selectedItem = this.owner.items[position];
		
		if(this.owner.anchor!=null){
			if(this.owner.anchor instanceof EditText){
				((EditText)this.owner.anchor).setText(this.owner.selectedItem);
			}
			if(this.owner.anchor instanceof TextView){
				((TextView)this.owner.anchor).setText(this.owner.selectedItem);
			}
		}
		
		this.owner.dismiss();
	}
}
