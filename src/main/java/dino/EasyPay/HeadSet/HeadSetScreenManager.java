/*
 * Adapts HeadSetManager events to a pay screen. Each listener callback updates one of the two
 * views set by bindViews and forwards to the callback set by setCallback, so both views and the
 * callback must be set before the reader reports anything. resume registers this object as
 * listener, pause detaches it, stop closes the manager and remembers that it did, and release
 * destroys the manager.
 */
package dino.EasyPay.HeadSet;

import android.content.Context;
import android.widget.TextView;

import dino.EasyPay.R;

/**
 * The pay screens' view of HeadSetManager: it shows the reader's progress in two bound views and
 * hands plug events and card data to a CardReaderCallback.
 */
public class HeadSetScreenManager implements HeadSetManager.HeadSetListener {

	public interface CardReaderCallback {
		public void onCardRead(String cardNo, String extra);

		public void onPlugIn();

		public void onPlugOut();

		public void onCardError(String cause);
	}

	private final Context context;
	private final HeadSetManager manager;
	private TextView noteView, hintView;
	private CardReaderCallback callback;
	private boolean stopped = false;

	public HeadSetScreenManager(Context context) {
		this.context = context;
		manager = new HeadSetManager(context);
	}

	public void bindViews(TextView noteView, TextView hintView) {
		this.noteView = noteView;
		this.hintView = hintView;
	}

	public void setCallback(CardReaderCallback callback) {
		this.callback = callback;
	}

	/**
	 * After stop() the reader is closed, so a reader still in the jack is detected again.
	 */
	public void resume() {
		manager.setListener(this);
		// stopped is cleared only after this check, so a resume without an earlier stop never
		// sends the detect message.
		if (stopped && manager.isHeadSetPresent()) {
			manager.handler.sendEmptyMessage(HeadSetManager.MSG_START_DETECT);
		}
		stopped = false;
	}

	public void pause() {
		// Callbacks stop reaching this screen until resume registers it again.
		manager.setListener(null);
	}

	public void stop() {
		manager.stopManager();
		stopped = true;
	}

	public void release() {
		manager.destroy();
	}

	@Override
	public void onHeadSetPlugged() {
		callback.onPlugIn();
		// The hint goes from detecting, to asking for a swipe once track data arrives, to success
		// once the card data arrives.
		hintView.setText(R.string.pay_mobile_step3_detect);
	}

	@Override
	public void onReadyToRead() {
	}

	@Override
	public void onTrackData(String track1Data) {
		hintView.setText(R.string.pay_mobile_step3_please_swipe);
	}

	@Override
	public void onCardData(String validityDate, String cardNumber, String type) {
		hintView.setText(R.string.pay_mobile_step3_swipe_success);
		// The validity date travels as the callback's extra argument.
		callback.onCardRead(cardNumber, validityDate);
	}

	@Override
	public void onError(int msgId) {
		// General errors go to the note view and read errors go to the hint view. Both pass the
		// resolved text to the callback.
		noteView.setText(msgId);
		callback.onCardError(context.getString(msgId));
	}

	@Override
	public void onReadError(int msgId) {
		hintView.setText(msgId);
		callback.onCardError(context.getString(msgId));
	}

	@Override
	public void onHeadSetUnplugged() {
		callback.onPlugOut();
	}
}
