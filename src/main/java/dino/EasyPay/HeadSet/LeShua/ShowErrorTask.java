/*
 * Runnable posted to the activity's handler so that showError runs on the handler's thread instead
 * of a reader thread.
 */
package dino.EasyPay.HeadSet.LeShua;

import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;

class ShowErrorTask implements Runnable {
	private final String message;
	private final ReadError error;
	final CardReaderBaseActivity activity;
    ShowErrorTask(final CardReaderBaseActivity activity, final String message, final ReadError error) {
        this.activity = activity;
        this.message = message;
        this.error = error;
    }
	@Override
	public void run() {
		activity.showError(message, error);
	}
}
