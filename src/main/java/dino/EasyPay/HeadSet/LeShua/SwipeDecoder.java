package dino.EasyPay.HeadSet.LeShua;

import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;

/**
 * Decodes track 2 of a magnetic stripe from the head's signal: F2F (Aiken biphase) bits, a flux
 * change at every bit boundary and one more in the middle of a 1; 5-bit characters of 4 data bits
 * LSB first and an odd parity bit, from the start sentinel ';' to the end sentinel '?', then the
 * LRC character.
 */
class SwipeDecoder {
    /**
     * Fewest samples per bit that still resolve a half bit at 44100 Hz, about 150 cm/s.
     */
    private static final int MIN_BIT = 10;
    /**
     * Most samples per bit, about 15 cm/s; the head's signal of a slower swipe is too weak.
     */
    private static final int MAX_BIT = 100;
    /**
     * Character values; stored as '0' + value, 11 becomes ';' and 15 becomes '?'.
     */
    private static final int START_SENTINEL = 0x0B;
    private static final int END_SENTINEL = 0x0F;

    /**
     * Removes the DC offset and smooths the samples with a three-point average.
     */
    static void preprocess(short[] in, int count, short[] out) {
        long sum = 0;
        for (int i = 0; i < count; i++) sum += in[i];
        // An empty input gives a mean of 0. At the ends the edge sample stands in for the missing
        // neighbour.
        int mean = count > 0 ? (int) (sum / count) : 0;
        for (int i = 0; i < count; i++) {
            int s = in[Math.max(i - 1, 0)] + in[i] + in[Math.min(i + 1, count - 1)];
            // The sum of three shorts fits an int.
            out[i] = (short) (s / 3 - mean);
        }
    }

    /**
     * Returns the first sample louder than a third of the loudest one, or count when all are
     * silent.
     */
    static int findStart(short[] s, int count) {
        int threshold = threshold(s, 0, count);
        for (int i = 0; i < count; i++) {
            // A threshold of 0 means every sample is silent, so count is returned.
            if (threshold > 0 && Math.abs(s[i]) > threshold) return i;
        }
        return count;
    }

    private static int threshold(short[] s, int from, int to) {
        int peak = 0;
        for (int i = from; i < to; i++) peak = Math.max(peak, Math.abs(s[i]));
        return peak / 3;
    }

    /**
     * Decodes the samples from start on, up to the silence after the swipe, and reports the track
     * text from ';' to '?' to the listener, or the error.
     */
    static void decode(short[] s, int start, boolean dataMissing, CardReaderListener l) {
        if (dataMissing) {
            // Missing data is reported as too slow without decoding.
            l.onError(ReadError.TOO_SLOW);
            return;
        }
        // Flux changes: the positions where the signal passes the threshold with the other sign.
        int threshold = threshold(s, start, s.length);
        int[] changes = new int[s.length - start];
        int n = 0, sign = 0;
        // With a threshold of 0 no changes are found, which gives UN_RESOLVED.
        for (int i = start; i < s.length && threshold > 0; i++) {
            if (s[i] > threshold && sign <= 0) {
                sign = 1;
                changes[n++] = i;
            } else if (s[i] < -threshold && sign >= 0) {
                sign = -1;
                changes[n++] = i;
            }
        }
        if (n < 6) {
            l.onError(ReadError.UN_RESOLVED);
            return;
        }
        // The leading zeros give the bit length; the first interval may be cut and is skipped.
        int period = (changes[5] - changes[1]) / 4;
        if (period < MIN_BIT) {
            l.onError(ReadError.TOO_FAST);
            return;
        }
        if (period > MAX_BIT) {
            l.onError(ReadError.TOO_SLOW);
            return;
        }
        StringBuilder bits = new StringBuilder();
        for (int k = 1; k < n - 1; k++) {
            int interval = changes[k + 1] - changes[k];
            // With a period of 30, intervals under 22 are half bits.
            if (interval < period * 3 / 4) {
                // Half a bit: a 1, whose second half follows.
                if (k + 2 >= n) break;
                // The whole 1 bit is measured, so the period update below uses a full bit.
                interval = changes[k + 2] - changes[k];
                k++;
                bits.append('1');
            } else {
                bits.append('0');
            }
            // Follows the speed of the swipe, which changes along the card.
            period = (period + interval) / 2;
        }

        StringBuilder track = new StringBuilder();
        int lrc = 0;
        boolean ended = false;
        // Characters are aligned at the first 1 bit, which skips the leading zeros. Fewer than 5
        // remaining bits end the loop.
        for (int p = bits.indexOf("1"); p >= 0 && p + 5 <= bits.length(); p += 5) {
            int value = 0, ones = 0;
            for (int j = 0; j < 5; j++) {
                if (bits.charAt(p + j) == '1') {
                    ones++;
                    // The fifth bit is the parity bit and is kept out of the value.
                    if (j < 4) value |= 1 << j;
                }
            }
            // An even count of ones is a parity error. The first character must be the start
            // sentinel.
            if (ones % 2 == 0 || (track.length() == 0 && value != START_SENTINEL)) break;
            if (ended) {
                // The LRC: the exclusive or of the data bits of every character before it.
                if (value == lrc) l.onData(track);
                else l.onError(ReadError.UN_RESOLVED);
                return;
            }
            // The sentinels are included in the LRC.
            lrc ^= value;
            // Values 10..15 become ':' ';' '<' '=' '>' '?', so the text passed on includes both
            // sentinels.
            track.append((char) ('0' + value));
            ended = value == END_SENTINEL;
        }
        // A parity error, no start sentinel, or no end sentinel and LRC before the bits run out.
        l.onError(ReadError.UN_RESOLVED);
    }

    /**
     * The track text between the sentinels, the account and the rest separated by '='.
     */
    static String formatTrack(StringBuilder data) {
        int end = data.indexOf("?");
        // Without ';' the text starts at index 0. Without '?' it runs to the end.
        return data.substring(data.indexOf(";") + 1, end < 0 ? data.length() : end);
    }
}
