package com.velvirix.api;

import android.os.Looper;

/**
 * Thread that runs the looper of the message handler, which receives the decoder notifications.
 */
class LooperThread extends Thread {
	private CardReader api;
	private Looper looper = null;
	private boolean quitting = false;

	public LooperThread(CardReader reader) {
		super();
		api = reader;
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized(this) {
			// If quit() ran before this point, the thread ends without a handler, so an early quit
			// is never lost.
			if(quitting) return;
			looper = Looper.myLooper();
			// Created on this thread, so its messages are handled here by Looper.loop().
			api.handler = new ResponseHandler(api);
		}
		Looper.loop();
	}

	/**
	 * Stops the looper, also when it has not started yet.
	 */
	public synchronized void quit() {
		quitting = true;
		// If the looper is not set yet, the quitting flag stops run() instead.
		if(looper != null) looper.quit();
	}
}
