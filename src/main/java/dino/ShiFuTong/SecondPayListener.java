/*
 * Same as FirstPayListener but used for grid position 1: it opens Pay_Mobile with the tile label
 * as "title". The pay type that tells the two apart is not passed in the intent;
 * FunctionItemClickListener stores it in AppInfo before this runs.
 */
package dino.ShiFuTong;

import android.content.DialogInterface;
import android.content.Intent;

import dino.EasyPay.UI.Activity.Pay_Mobile;

class SecondPayListener implements DialogInterface.OnClickListener {
	final FunctionItemClickListener outer;
	private final int position;

	SecondPayListener(FunctionItemClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(outer.home.appContext,
				Pay_Mobile.class);
		intent.putExtra("title", outer.home.functionNames[position]);
		outer.home.startActivity(intent);
	}

}
