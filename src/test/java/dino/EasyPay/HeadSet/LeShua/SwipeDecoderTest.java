package dino.EasyPay.HeadSet.LeShua;

import static org.junit.Assert.assertEquals;

import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SwipeDecoderTest {
    private static final String TRACK = SwipeAudio.bits(SwipeAudio.track2("6222021234567890123", "2512"));
    private final StringBuilder data = new StringBuilder();
    private final List<ReadError> errors = new ArrayList<>();
    private final CardReaderListener listener = new CardReaderListener() {
        @Override
        public void onData(StringBuilder track) {
            data.append(track);
        }

        @Override
        public void onError(ReadError error) {
            errors.add(error);
        }
    };

    /** Decodes the swipe as CardReader's DecodeThread does, with silence around it. */
    private void swipe(String bits, int samplesPerBit, boolean dataMissing) {
        short[] in = new short[20000], out = new short[20000];
        // The signal sits between 500 samples of silence on each side. It must fit in 20000 - 1000
        // samples.
        short[] signal = SwipeAudio.f2f(bits, samplesPerBit);
        System.arraycopy(signal, 0, in, 500, signal.length);
        int count = signal.length + 1000;
        SwipeDecoder.preprocess(in, count, out);
        SwipeDecoder.decode(out, SwipeDecoder.findStart(out, count), dataMissing, listener);
    }

    private static String flip(String bits, int... at) {
        char[] c = bits.toCharArray();
        for (int i : at) c[i] = c[i] == '1' ? '0' : '1';
        return new String(c);
    }

    @Test
    public void decodesTrack2() {
        swipe(TRACK, 30, false);
        // Only the formatted track is checked, not the raw characters passed to onData.
        assertEquals("6222021234567890123=2512101", SwipeDecoder.formatTrack(data));
        assertEquals(0, errors.size());
    }

    @Test
    public void reportsBadSwipes() {
        // At 8 samples per bit the swipe is too fast. At 120 it is too slow.
        swipe(TRACK, 8, false);
        swipe(SwipeAudio.bits(";1=2?"), 120, false);
        swipe(TRACK, 30, true); // longer than the reader's buffer
        // This counts 20 bits before the first character and 5 bits per track-2 character. Index
        // 30 is then the first bit of the third character.
        int thirdChar = 20 + 2 * 5;
        swipe(flip(TRACK, thirdChar), 30, false); // parity
        // Flipping two bits of one character keeps its parity, so only the LRC can catch it.
        swipe(flip(TRACK, thirdChar, thirdChar + 1), 30, false); // parity kept, LRC wrong
        swipe(SwipeAudio.bits(";6222021234567890=2512"), 30, false); // no end sentinel
        assertEquals(Arrays.asList(ReadError.TOO_FAST, ReadError.TOO_SLOW, ReadError.TOO_SLOW,
                ReadError.UN_RESOLVED, ReadError.UN_RESOLVED, ReadError.UN_RESOLVED), errors);
        // No bad swipe may pass any data to onData.
        assertEquals("", data.toString());
    }
}
