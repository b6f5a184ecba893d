/*
 * Runs doInBackground on the new thread and posts its result as a message's what field.
 */
package dino.EasyPay.Common;

class TaskRunnable implements Runnable {
	final LoadingTask task;

	TaskRunnable(LoadingTask loadingTask) {
		task = loadingTask;
	}

	public void run() {
		Integer result = task.doInBackground();
		task.handler.sendEmptyMessage(result);
	}

}
