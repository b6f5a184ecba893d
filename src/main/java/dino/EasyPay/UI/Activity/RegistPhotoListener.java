/*
 * Opens the photo-source popup for Regist, anchored at typeView. The ListPopup, with its two
 * entries and sourceItemListener, is built on the first click and reused afterwards.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;

import dino.EasyPay.UI.CustomWidget.ListPopup;

class RegistPhotoListener implements View.OnClickListener {
	final Regist owner;
	
	RegistPhotoListener(Regist owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		if (owner.sourcePopup == null) {
			owner.sourcePopup = new ListPopup(owner.appContext);
			owner.sourcePopup.setItems(new String[] { "拍照", "从相册中选择" });
			owner.sourcePopup.setItemClickListener(owner.sourceItemListener);
		}
		owner.sourcePopup.show(owner.typeView);
	}
	
}
