/*
 * Connects an audio-jack card reader to one Activity and reports to it through HeadSetListener.
 * Construction registers for headset-plug broadcasts and sets music volume to maximum. A plug
 * event leads to startDetect, which opens the reader and runs KeyInitThread to obtain ksn, a
 * random value and the working key; the handler then runs CardReadThread repeatedly. The reader,
 * key values, track data and connection flag are package-private fields that those threads, the
 * receiver and the handler read and write directly.
 */
package dino.EasyPay.HeadSet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.velvirix.api.CardReader;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.R;

public class HeadSetManager {

	private static HeadSetManager instance = null;

	HeadSetListener listener;
	boolean headSetConnected = false;

	String trackData;

	CardReader cardReader = null;
	String ksn = null;
	String randomNumber = null;
	String workingKey = null;
	private Context context = null;
	private Activity activity = null;
	private AudioManager audioManager;
	/**
	 * Music volume as it was before raiseVolume set it to maximum.
	 */
	private int originalVolume;

	private BroadcastReceiver headSetReceiver = new HeadSetReceiver(this);

	public interface HeadSetListener {
		public void onTrackData(String track1Data);

		public void onCardData(String validityDate, String cardNumber,
				String type);

		public void onError(int msgId);

		public void onReadError(int msgId);

		public void onHeadSetPlugged();

		public void onHeadSetUnplugged();

		public void onReadyToRead();
	}

	static final int MSG_START_DETECT = 0;
	static final int MSG_STOP_DETECT = 1;
	static final int MSG_DATA_READY = 2;
	static final int MSG_READ_DONE = 4;
	static final int MSG_ERROR = 3;
	/**
	 * Carries a string resource id in arg1, or 0 for the generic swipe failure.
	 */
	static final int MSG_PARAM_ERROR = 5;

	/**
	 * Posted by HeadSetReceiver after an unplug, so the reader is stopped again on the handler
	 * thread.
	 */
	Runnable stopReaderTask = new ReaderStopTask(this);
	/**
	 * Bound to the looper of the thread that constructs the manager, so listener callbacks run on
	 * that thread.
	 */
	Handler handler = new HeadSetHandler(this);

	/**
	 * Not synchronized, and later calls ignore their context, so the first caller's Activity stays
	 * in use until destroy.
	 */
	public static HeadSetManager getInstance(Context context) {
		if (instance == null) {
			instance = new HeadSetManager(context);
		}
		return instance;
	}

	public void setListener(HeadSetListener listener) {
		this.listener = listener;
	}

	public void stopManager() {
		log("HeadSetManager stop");
		clearListener();
		closeCardReader();
	}

	public void destroy() {
		if (instance == this) {
			instance = null;
		}
		try {
			if (cardReader != null) {
				cardReader.stopReading();
			}
			// Exceptions are swallowed, so a receiver that is no longer registered does not stop
			// teardown; the listener is left in place here.
			activity.unregisterReceiver(headSetReceiver);
		} catch (Exception e) {
		}
	}

	private void clearListener() {
		listener = null;
	}

	private void raiseVolume() {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Hardware volume keys then adjust the music stream while this Activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 获得最大音量
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 获得当前音量
		originalVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 设置当前音量为最大音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
				0);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		activity.registerReceiver(headSetReceiver, filter);
	}

	/**
	 * context must be an Activity or the cast throws; raiseVolume must run before any
	 * openCardReader call, because that call uses the audioManager raiseVolume sets.
	 */
	public HeadSetManager(Context context) {
		this.context = context;
		this.activity = (Activity) context;
		registerReceiver();
		raiseVolume();
	}

	public boolean isHeadSetPresent() {
		return updateHeadSetState();
	}

	public String getTrackData() {
		return trackData;
	}

	public boolean isReadyToRead() {
		boolean rc = false;
		// workingKey is set only by a completed key exchange and cleared on unplug, so this
		// returns false until a new exchange finishes.
		if (cardReader != null && workingKey != null) {
			if (openCardReader()) {
				startCardRead();
				rc = true;
			}
		}
		return rc;
	}

	public void startDetect() {
		log("startDetect");
		if (updateHeadSetState()) {
			if (openCardReader()) {
				// onReadyToRead fires before the key exchange finishes; its result arrives later
				// as MSG_DATA_READY or MSG_ERROR.
				if (listener != null) {
					listener.onReadyToRead();
				}

				startKeyExchange();
			} else {
				sendMessage(MSG_ERROR, R.string.pay_mobile_step3_detect_fail);
			}
		} else {
			handler.sendEmptyMessage(MSG_STOP_DETECT);
		}
	}

	private void startKeyExchange() {
		new KeyInitThread(this).start();
	}

	public void startCardRead() {
		// Does nothing after an unplug or before a reader is opened, which ends the handler's read
		// loop.
		if (headSetConnected && cardReader != null) {
			cardReader.reset();
			new CardReadThread(this).start();
		}
	}

	/**
	 * Compares two-character pairs at start, start+2 and so on, so only offsets with the parity of
	 * start can match; in "A1xxA2" from 2 it checks "xx", then finds "A2" at 4, and it returns -1
	 * when absent.
	 */
	final int indexOfTag(String rawString, String tag, int start) {

		int idx = -1;
		for (int i = start; i < rawString.length() && i + 1 < rawString.length(); i += 2) {
			String headTag = rawString.substring(i, i + 2);
			if (headTag.equals(tag)) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	String hexToString(String hexString) {
		String result = "";
		char temp;
		// Each two hex digits become one char, so "3132" gives "12"; an odd length or a non-hex
		// digit throws.
		for (int i = 0; i < hexString.length(); i += 2) {
			temp = (char) Integer.parseInt(
					hexString.substring(i, i + 2), 16);
			result = result + temp;
		}
		return result;
	}

	private boolean updateHeadSetState() {
		headSetConnected = HeadSetDetector.isInserted();
		return headSetConnected;
	}

	/**
	 * 拿到实例
	 */
	private boolean openCardReader() {
		boolean rc = false;
		// The reader is fetched on every call and started only when init succeeds.
		cardReader = CardReader.getInstance();
		if (cardReader.init()) {
			cardReader.startReading();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			rc = true;
		}
		return rc;
	}

	/**
	 * 重置并停掉读卡器
	 */
	private void closeCardReader() {
		if (cardReader != null) {
			cardReader.reset();
			cardReader.stopReading();
		}
	}

	final void sendMessage(int what, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	final void log(String msg) {
		CommonFun.logDebug(msg);
	}
}
