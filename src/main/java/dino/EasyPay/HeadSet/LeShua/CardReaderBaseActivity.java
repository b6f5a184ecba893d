/*
 * Base activity that ties a CardReader to the activity lifecycle: a reader is created and started
 * on each resume and stopped and released on pause. SwipeService runs from create to destroy so
 * the reader can track the headset. Reader callbacks reach ActivityCardListener on background
 * threads and are posted to ActivityHandler, which vibrates on a card read and calls the
 * onReadReady and onReadLost hooks on headset changes. Errors are shown through ShowErrorTask as
 * toast popups, and subclasses override these hooks and showError.
 */
package dino.EasyPay.HeadSet.LeShua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import dino.EasyPay.HeadSet.LeShua.CardReader.CardReaderStateListener;
import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;
import dino.EasyPay.HeadSet.LeShua.CardReader.ReaderState;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.ToastPopup;

public class CardReaderBaseActivity extends BaseActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "CardReaderBaseActivity";
    /**
     * Message codes shared with ActivityCardListener; obj carries the account string or the
     * ReaderState.
     */
    static final int MSG_SHOW_TEXT = 0;
    static final int MSG_STATE_CHANGED = 1;
    private static final int VIBRATE_MS = 400;
    private CardReader reader;
    /**
     * A toast dialog showing the latest error message.
     */
    private ToastPopup dialog = null;
    /**
     * Created in onCreate, so it is bound to the looper of the activity's main thread.
     */
    Handler handler;
    protected CardReaderStateListener listener;
    /**
     * Set by ActivityCardListener after a read, and null after a read fails.
     */
    protected CardTrack track;

    /**
     * Called on the handler's thread when the reader reports PREPARED; empty here for subclasses
     * to fill.
     */
    protected void onReadReady() {
    }

    protected void onReadLost() {
    }

    /**
     * Each call replaces the dialog field with a new popup, so the field holds only the latest
     * one.
     */
    protected void showError(String message, ReadError error) {
        dialog = new ToastPopup(this, message);
        dialog.show();
    }

    protected void vibrate(String message) {
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_MS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivityHandler(this);
        listener = new ActivityCardListener(this);
        // Starts the headset listener before onResume creates a reader, which relies on its
        // headset state and lock.
        startService(new Intent(this, SwipeService.class));
    }

    /**
     * Posts an event to handler so that UI-related operations can be performed.
     */
    void postError(String message, ReadError error) {
        handler.post(new ShowErrorTask(this, message, error));
    }

    /**
     * Receives diagnostic messages from the card reader; does nothing here.
     */
    void logMessage(String message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new reader is built on every resume because onPause releases the last one. The
            // constructor throws when audio input is unavailable, which closes the activity.
            reader = new CardReader(this);
            reader.setListener(listener);
            // start returns false only when a recording thread is already running or alive.
            if (!reader.start()) {
                postError("初始化失败", ReadError.NOT_DEFINE);
                logMessage("Cannot initialize the Cardreader");
            }
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping before release matters, since release only frees a recorder that is no longer
        // recording.
        if (reader != null) {
            reader.stop();
            reader.release();
            reader = null;
        }
    }

    @Override
    protected void onDestroy() {
        logDebug("stopService 15");
        stopService(new Intent(this, SwipeService.class));
        super.onDestroy();
    }

    /**
     * Dispatches reader messages on the main thread: a card read vibrates, and state changes map
     * to the ready and lost hooks.
     */
    private static class ActivityHandler extends Handler {
        private CardReaderBaseActivity activity;

        public ActivityHandler(CardReaderBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            switch (msg.what) {
                case MSG_SHOW_TEXT:
                    activity.vibrate((String) msg.obj);
                    break;

                case MSG_STATE_CHANGED:
                    switch ((ReaderState) msg.obj) {
                        case PREPARED:
                            activity.onReadReady();
                            break;
                        case UNPREPARED:
                            activity.onReadLost();
                            break;
                        default:break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
