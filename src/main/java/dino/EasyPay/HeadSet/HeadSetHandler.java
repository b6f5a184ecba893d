/*
 * Delivers messages from the manager, the receiver and the worker threads to the listener on this
 * handler's looper thread, and keeps the read loop going: both track data and read errors start
 * the next card read.
 */
package dino.EasyPay.HeadSet;

import android.os.Handler;
import android.os.Message;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.R;

class HeadSetHandler extends Handler {

	final HeadSetManager manager;

	HeadSetHandler(HeadSetManager manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no listener every message is dropped, including those that would restart reading.
		if (manager.listener == null) {
			CommonFun.logDebug("null mHeadSetInterface");
			return;
		}
		switch (msg.what) {
		case HeadSetManager.MSG_START_DETECT:
			manager.listener.onHeadSetPlugged();
			manager.log("PLUGIN startDetect");
			manager.startDetect();
			break;
		case HeadSetManager.MSG_STOP_DETECT:
			manager.listener.onHeadSetUnplugged();
			break;
		case HeadSetManager.MSG_DATA_READY:
			manager.listener.onTrackData(manager.trackData);
			manager.startCardRead();
			break;
		case HeadSetManager.MSG_ERROR:
			manager.listener.onError(msg.arg1);
			break;
		case HeadSetManager.MSG_READ_DONE:
			String[] card = (String[]) msg.obj;
			manager.listener.onCardData(card[0], card[1], card[2]);
			break;
		case HeadSetManager.MSG_PARAM_ERROR:
			int errorResId = msg.arg1;
			// arg1 is 0 for messages sent with sendEmptyMessage, so those fall back to the generic
			// swipe-failure string.
			if (errorResId == 0) {
				errorResId = R.string.err_swipe_fail;
			}
			manager.listener.onReadError(errorResId);
			manager.startCardRead();
			break;
		default:
			break;
		}

	}
}
