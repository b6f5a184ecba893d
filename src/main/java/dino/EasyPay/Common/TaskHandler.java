/*
 * Runs on the looper the handler was created with, passing the what field of each message to
 * onPostExecute.
 */
package dino.EasyPay.Common;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
	final LoadingTask task;

	TaskHandler(LoadingTask loadingTask) {
		task = loadingTask;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		task.onPostExecute(message.what);
	}

}
