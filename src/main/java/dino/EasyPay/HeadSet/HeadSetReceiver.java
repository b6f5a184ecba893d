/*
 * Turns headset-plug broadcasts into manager state changes and handler messages.
 */
package dino.EasyPay.HeadSet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadSetReceiver extends BroadcastReceiver {

	final HeadSetManager manager;

	HeadSetReceiver(HeadSetManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			boolean plugged = (intent.getIntExtra("state", 0) == 1);
			boolean mic = (intent.getIntExtra("microphone", 0) == 1);

			// Only a plugged headset with a microphone starts detection. Unplugging, or a headset
			// without a microphone, stops the reader and drops the working key. It then queues
			// MSG_STOP_DETECT and the stop task, which the handler runs in that order.
			if (plugged && mic) {
				manager.headSetConnected = true;
				manager.handler
						.sendEmptyMessage(HeadSetManager.MSG_START_DETECT);
			} else {
				manager.headSetConnected = false;

				if (manager.cardReader != null) {
					manager.cardReader.stopReading();
				}

				manager.workingKey = null;
				manager.handler.sendEmptyMessage(HeadSetManager.MSG_STOP_DETECT);
				manager.handler.post(manager.stopReaderTask);
			}
		}
	}
}
