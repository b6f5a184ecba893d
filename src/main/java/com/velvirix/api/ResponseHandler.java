package com.velvirix.api;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the decoder notifications: a count of received items is parsed as a frame and wakes
 * the calls waiting for an answer, -1 (reset) forgets the last answer.
 */
class ResponseHandler extends Handler {
	private CardReader api;
	private int[] frame = new int[4096];

	public ResponseHandler(CardReader reader) {
		super();
		api = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		// A negative count is the reset notification. It clears command, response and error code
		// without parsing.
		if(msg.arg1 < 0) {
			api.clearCommand(0);
			api.clearResponse(null);
			api.clearErrorCode(0);
			return;
		}
		int length = api.readBuffer(frame, msg.arg1);
		// Parsing and notifyAll share api.lock, so woken waiters see the finished response.
		synchronized(api.lock) {
			if(!api.parseResponse(frame, length)) {
				// A frame with a bad marker or checksum gives no data
				api.clearResponse(null);
				api.clearCommand(0);
			}
			// The error text is updated even after a failed parse.
			api.updateErrorText();
			api.lock.notifyAll();
		}
	}
}
