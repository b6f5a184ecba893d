package dino.EasyPay.UI.Base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's wireless settings so the user can turn a network on.
 */
class NetworkSettingListener implements DialogInterface.OnClickListener {
	final BaseActivity owner;

	NetworkSettingListener(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
