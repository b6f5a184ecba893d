/*
 * Closes the task's loading dialog when run, as LoadingTask's delayed timeout.
 */
package dino.EasyPay.Common;

class DismissRunnable implements Runnable {
	final LoadingTask task;

	DismissRunnable(LoadingTask loadingTask) {
		task = loadingTask;
	}

	public void run() {
		task.dialog.dismiss();
	}

}
