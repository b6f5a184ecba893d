/*
 * Stops the reader when one exists; posted to the handler after an unplug.
 */
package dino.EasyPay.HeadSet;

class ReaderStopTask implements Runnable {

	final HeadSetManager manager;

	ReaderStopTask(HeadSetManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.cardReader != null) {
			manager.cardReader.stopReading();
		}
	}
}
