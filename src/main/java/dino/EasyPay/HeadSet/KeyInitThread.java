/*
 * Performs the reader handshake off the handler thread. It waits for an acknowledgement, reads the
 * track-1 data, reads ksn and a random value, then calls authenticate to get the working key,
 * storing each result on the manager. Success sends MSG_DATA_READY, which starts card reading, and
 * each failure path sends MSG_ERROR with a string resource id.
 */
package dino.EasyPay.HeadSet;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.R;

import java.util.concurrent.TimeoutException;

class KeyInitThread extends Thread {

	final HeadSetManager manager;

	KeyInitThread(HeadSetManager manager) {
		this.manager = manager;
	}

	public void run() {

		try {
			boolean bAck = false;

			// Makes up to four checkAck calls with a 2500 timeout, pausing 1 s after each of the
			// first three timeouts; any other exception ends the retries at once.
			for (int i = 1; i < 5; i++) {

				try {
					bAck = manager.cardReader.checkAck(2500);
					if (bAck == true) {
						break;
					}
				} catch (Exception e) {
					if (e instanceof TimeoutException) {
						if (i < 4) {
							Thread.sleep(1000);
						}
					} else {
						CommonFun.logDebug(e.getMessage());
						break;
					}
				}

			}

			if (bAck == false) {
				manager.sendMessage(HeadSetManager.MSG_ERROR,
						R.string.err_timeout);
				return;
			}

			String trackData = manager.cardReader.readTrack1(10000);
			manager.ksn = manager.cardReader.readTrack2(10000);
			if (manager.ksn == null) {
				// A "cancel all" error reports err_get_params directly; other null results throw
				// and become err_unknow below.
				if (manager.cardReader.getError().equalsIgnoreCase("cancel all")) {
					manager.sendMessage(HeadSetManager.MSG_ERROR,
							R.string.err_get_params);
					return;
				} else {
					throw new Exception("ksn is null");
				}

			}
			manager.log("mKsnString received");
			manager.randomNumber = manager.cardReader.readTrack3(10000);
			if (manager.randomNumber == null) {
				if (manager.cardReader.getError().equalsIgnoreCase("cancel all")) {
					manager.sendMessage(HeadSetManager.MSG_ERROR,
							R.string.err_get_params);
					return;
				} else {
					throw new Exception("random is null");
				}
			}
			manager.log("mRandom received");
			manager.workingKey = manager.cardReader.authenticate(
					manager.randomNumber, manager.ksn);
			if (manager.workingKey == null) {
				if (manager.cardReader.getError().equalsIgnoreCase("cancel all")) {
					manager.sendMessage(HeadSetManager.MSG_ERROR,
							R.string.err_get_params);
					return;
				} else {
					throw new Exception("workingkey is null");
				}
			}
			manager.log("Initialization mWorkingkey");

			// trackData is stored before the message is sent, so the handler reads the new value.
			manager.trackData = trackData;
			manager.handler.sendEmptyMessage(HeadSetManager.MSG_DATA_READY);
		} catch (Exception e) {
			// Timeouts from the track reads map to err_timeout; anything else, an interrupted
			// sleep included, maps to err_unknow.
			if (e instanceof TimeoutException) {
				manager.sendMessage(HeadSetManager.MSG_ERROR,
						R.string.err_timeout);
			} else {
				manager.sendMessage(HeadSetManager.MSG_ERROR,
						R.string.err_unknow);
			}
		}
	}
}
