/*
 * Applies a photo-source choice on Regist. Position 0 sets submitEnabled, which makes
 * RegistFieldClickListener take a photo, and typeView shows the chosen option's label.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.AdapterView;

class RegistPhotoSourceItemListener implements AdapterView.OnItemClickListener {
	final Regist owner;
	
	RegistPhotoSourceItemListener(Regist owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.sourcePopup.dismiss();
		owner.submitEnabled = position == 0;
		owner.typeView.setText(owner.photoSourceOptions[position]);
	}
}
