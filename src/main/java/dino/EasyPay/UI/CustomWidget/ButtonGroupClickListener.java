/*
 * Repaints every item of a ButtonGroup when one is clicked, then reports the clicked index to the
 * group's listener.
 */
package dino.EasyPay.UI.CustomWidget;

import android.view.View;

class ButtonGroupClickListener implements View.OnClickListener{	
	
	final ButtonGroup owner;	

	ButtonGroupClickListener(ButtonGroup group) {
		this.owner = group;
	}

	@Override
	public void onClick(View view) {		
		// update background resources for the new selection
		int selectedTag = (Integer)view.getTag();
		
		// set button's background
		for(int i=0;i<this.owner.itemCount;++i){
			// Children must be in index order and number at least itemCount, since child i is
			// matched with index i.
			int background = this.owner.getBackgroundFor(selectedTag, i);						
			this.owner.getChildAt(i).setBackgroundResource(background);        	
		}	

		if(this.owner.listener!=null){
			this.owner.listener.onItemSelected(selectedTag);
		}
	}	
}
