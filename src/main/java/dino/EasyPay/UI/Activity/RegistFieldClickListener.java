/*
 * Photo field click for Regist that records the tapped TextView in currentPhotoView before calling
 * photoPicker.
 */
package dino.EasyPay.UI.Activity;

import android.view.View;
import android.widget.TextView;

class RegistFieldClickListener implements View.OnClickListener {
	final Regist owner;
	
	RegistFieldClickListener(Regist owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.currentPhotoView = (TextView) v;
		// This is true after the first photo-source entry was picked, so takePhoto runs, and
		// otherwise pickPhoto runs. A nonzero result is a message id.
		if (owner.submitEnabled) {
			int errorcode = owner.photoPicker.takePhoto();
			if(errorcode != 0){
				owner.showMessageRes(errorcode);
			}
		} else {
			int errorcode = owner.photoPicker.pickPhoto();
			if(errorcode != 0){
				owner.showMessageRes(errorcode);
			}
		}
	}
}
