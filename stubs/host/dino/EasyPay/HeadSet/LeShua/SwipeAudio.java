// STAND-IN, not part of the app: a magnetic-stripe swipe on the raw-head reader (a device); see the class comment.
package dino.EasyPay.HeadSet.LeShua;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the raw-head card reader in the headset jack (host only, not app code): makes the
 * head's signal of a swipe from a card number and expiry (track 2 as F2F samples at 44.1 kHz, then
 * silence) and plays it into the microphone as a shadow of AudioRecord, whose minimum buffer is a
 * phone's (3528 bytes at 44.1 kHz mono 16 bit). Use with @Config(shadows = SwipeAudio.class).
 */
@Implements(AudioRecord.class)
public class SwipeAudio {
    private static final int AMPLITUDE = 12000;
    private static short[] pending = new short[0];
    private static int position;
    /** Another app holds the microphone: a recorder made meanwhile fails to initialise. */
    public static volatile boolean microphoneHeld;

    /** Track 2 text of a card: ';', number, '=', expiry YYMM, service code, '?'. */
    public static String track2(String cardNo, String expiry) {
        return ";" + cardNo + "=" + expiry + "101?";
    }

    /** The bits written on the stripe: leading zeros, 5-bit characters LSB first with odd parity, LRC, trailing zeros. */
    public static String bits(String text) {
        StringBuilder bits = new StringBuilder("00000000000000000000");
        int lrc = 0;
        for (char c : text.toCharArray()) {
            lrc ^= c - '0';
            appendChar(bits, c - '0');
        }
        appendChar(bits, lrc);
        return bits.append("00000000000000000000").toString();
    }

    private static void appendChar(StringBuilder bits, int value) {
        for (int j = 0; j < 4; j++) bits.append((value >> j) & 1);
        bits.append(Integer.bitCount(value) % 2 == 0 ? '1' : '0');
    }

    /** F2F: the level flips at every bit boundary and in the middle of a 1. */
    public static short[] f2f(String bits, int samplesPerBit) {
        short[] samples = new short[bits.length() * samplesPerBit];
        int level = AMPLITUDE;
        for (int b = 0; b < bits.length(); b++) {
            level = -level;
            for (int i = 0; i < samplesPerBit; i++) {
                if (bits.charAt(b) == '1' && i == samplesPerBit / 2) level = -level;
                samples[b * samplesPerBit + i] = (short) level;
            }
        }
        return samples;
    }

    /** Swipes the card now: the microphone hears its signal next. */
    public static synchronized void swipe(short[] signal) {
        pending = signal;
        position = 0;
    }

    /** Plugs the reader in: runs SwipeService as the system does after startService, then the sticky headset intent. */
    public static void plugIn(Context context) {
        Robolectric.buildService(SwipeService.class).create();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
    }

    @Implementation
    protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
            int audioFormat, int bufferSize, int[] sessionId, Parcel attribution, long nativeRecord, int historyMs, int halFlags) {
        return microphoneHeld ? -1 : 0;
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // Fixed whatever rate, channels or format are asked; a real AudioRecord's minimum depends
        // on them.
        return 3528;
    }

    /** Blocks like a microphone for the time the samples take at 44.1 kHz. */
    @Implementation
    protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
        synchronized (SwipeAudio.class) {
            for (int i = 0; i < size; i++) {
                data[offset + i] = position < pending.length ? pending[position++] : 0;
            }
        }
        try {
            // Sleeps even for a non-blocking read, which on a real AudioRecord returns at once.
            Thread.sleep(size * 1000L / 44100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
