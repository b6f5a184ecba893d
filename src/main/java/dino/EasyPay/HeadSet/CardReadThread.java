/*
 * Runs one swipe attempt off the handler thread and reports back through the manager's handler. It
 * reads encrypted swipe data with a 15000 timeout and passes it with workingKey through
 * tripleDesDecrypt. It then pulls the card number, the four characters after '=' and a debit or
 * credit label out of the tagged hex payload. Finally it reads a new random value and calls
 * authenticate to replace workingKey. Results go out as MSG_READ_DONE or MSG_PARAM_ERROR; the
 * handler starts another read after an error, and a timeout restarts at once.
 */
package dino.EasyPay.HeadSet;

import android.os.Message;
import android.text.TextUtils;

import dino.EasyPay.R;

import java.util.concurrent.TimeoutException;

class CardReadThread extends Thread {

	final HeadSetManager manager;

	CardReadThread(HeadSetManager manager) {
		this.manager = manager;
	}

	public void run() {

		boolean cardRead = false;
		String bankCardString = null;

		try {
			manager.log("start read");
			bankCardString = manager.cardReader.readFieldA(15000);
		} catch (Exception e) {

			if (e instanceof TimeoutException) {
				manager.log("TimeoutException");
				// A timeout starts a new read thread and ends this one without reporting anything.
				manager.startCardRead();
				return;
			} else {
				manager.log("mSreader.ReadCard");
				manager.handler.sendEmptyMessage(HeadSetManager.MSG_PARAM_ERROR);
				return;
			}

		}
		Message msg = new Message();
		if (bankCardString == null) {
			manager.log("data null");
			// After an unplug, null data stops the reader silently; otherwise null falls through
			// to the MSG_PARAM_ERROR at the end.
			if (!manager.headSetConnected && manager.cardReader != null) {
				manager.cardReader.stopReading();
				return;
			}
		} else {
			manager.log("data length=" + bankCardString.length());
			String decrypted = manager.cardReader.tripleDesDecrypt(
					manager.workingKey, bankCardString);
			manager.log("TriDesDecryption mWorkingkey");
			if (decrypted != null) {
				manager.log("d_str length=" + decrypted.length());

				// Expected layout is "A1", an optional tag, "A2", the hex card data, then "A3"; an
				// empty tag gives the debit label and any tag gives the credit label.
				if (decrypted.startsWith("A1")) {
					int indexCardMode = 2;
					int indexCardData = manager.indexOfTag(decrypted, "A2", 2);
					int indexCardData2 = manager.indexOfTag(decrypted, "A3",
							indexCardData + 2);
					if (indexCardData >= 0 && indexCardData2 >= 0) {
						String tag = decrypted.substring(indexCardMode,
								indexCardData);
						String data = decrypted.substring(indexCardData + 2,
								indexCardData2);

						if (!TextUtils.isEmpty(data)) {
							data = manager.hexToString(data);

							// The decoded text must be 24 to 40 characters long, with '=' not in
							// first place and at least four characters after it; the number is the
							// text before '=', so "…=2512…" yields validityDate "2512".
							if (data.length() >= 24
									&& data.length() <= 40 && data.indexOf("=") > 0
									&& data.indexOf("=") + 5 <= data.length()) {
								int index = data.indexOf("=");

								String cardNumber = data.substring(0,
										index);
								String cardName = null;
								if (TextUtils.isEmpty(tag)) {
									cardName = "借记卡";
								} else {
									cardName = "信用卡";
								}
								String validityDate = data.substring(
										index + 1, index + 5);

								msg.what = HeadSetManager.MSG_READ_DONE;
								msg.obj = new String[] { validityDate,
										cardNumber, cardName };
								cardRead = true;
							}
						}
					}
				}
			}

			// The key refresh runs whether or not the swipe decoded.
			try {
				manager.randomNumber = manager.cardReader
						.readTrack3(15000);
				if (manager.randomNumber == null) {
					manager.log("random null");
					// On a cancel the error is sent and the method returns, so even a decoded card
					// is not reported.
					if (manager.cardReader.getError().equalsIgnoreCase(
							"cancel all")) {
						manager.sendMessage(
								HeadSetManager.MSG_PARAM_ERROR,
								R.string.err_get_params);
						return;
					}
				}

				manager.workingKey = manager.cardReader.authenticate(
						manager.randomNumber, manager.ksn);
				manager.log("============GenerateWorkingKey mWorkingkey");
			} catch (Exception e) {
				// After a failed swipe the error here is sent instead of the result message
				// below; a card that was read is still reported.
				if (!cardRead) {
					manager.sendMessage(HeadSetManager.MSG_PARAM_ERROR,
							R.string.err_get_params);
					return;
				}
			}
		}
		// An empty MSG_PARAM_ERROR has arg1 0, which the handler turns into the generic
		// swipe-failure text.
		if (cardRead) {
			manager.handler.sendMessage(msg);
		} else {
			manager.handler.sendEmptyMessage(HeadSetManager.MSG_PARAM_ERROR);
		}
	}
}
