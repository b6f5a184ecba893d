/*
 * Keeps the current headset state in a static field that the card reader's recording thread polls,
 * by listening for headset plug broadcasts while the service runs. Each recognised event also
 * wakes any thread waiting on the shared lock, which is how the recording thread resumes after an
 * unplug. The receiver is registered once and unregistered on destroy, and the state goes back to
 * unknown (-1) when the receiver is created or removed.
 */
package dino.EasyPay.HeadSet.LeShua;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class SwipeService extends Service {
    private static final String TAG = "SwipeService";
    /**
     * -1 means unknown, 0 unplugged and 1 plugged with a microphone; it is volatile because the
     * recording thread reads it without the lock.
     */
    private static volatile int headsetState = -1;
    private HeadsetReceiver receiver = null;
    private static final Object LOCK = new Object();

    public static int getHeadsetState() {
        return headsetState;
    }

    public static Object getLock() {
        return LOCK;
    }

    @Override
    public void onCreate() {
        if (receiver == null) {
            headsetState = -1;
            receiver = new HeadsetReceiver();
            // A non-null result is the last sticky headset broadcast, which the receiver also
            // gets, so the state is known right after registration.
            if (registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG)) != null) {
                Log.i(TAG, "there is an intent about headset");
            }
        }
        Log.i(TAG, "Service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers here only if onCreate did not, so there is never a second receiver.
        if (receiver == null) {
            headsetState = -1;
            receiver = new HeadsetReceiver();
            registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
            Log.i(TAG, "receiver destroyed");
            headsetState = -1;
        }
        Log.i(TAG, "Service destroyed");
    }

    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Both extras default to 0, so an event without them is handled as an unplug.
                int state = intent.getIntExtra("state", 0);
                int microphone = intent.getIntExtra("microphone", 0);
                Log.i(TAG, String.format("Got headset event: state = %d, hasmicrophone = %d", state, microphone));
                if (state == 0) {
                    headsetState = 0;
                    notifyLock(LOCK);
                } else if (microphone == 1) {
                    headsetState = 1;
                    notifyLock(LOCK);
                }
            }
        }
    }

    private void notifyLock(Object lock) {
        // notifyAll must be called while holding the lock's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
