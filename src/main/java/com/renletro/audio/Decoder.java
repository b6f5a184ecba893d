package com.renletro.audio;

/**
 * Decodes a reply coded the way AudioSender codes: a preamble of 0 bits, a single 1 bit, then
 * SYNC_A, the length, the data, SYNC_B and the CRC-8 of those, most significant bit first. A bit
 * is two halves of 5 samples each: high then low is 1, low then high is 0.
 */
final class Decoder
{
	/**
	 * Samples per half bit. A run of one level is turned into halves by rounding, so a run of 12
	 * samples gives (12 + 2) / 5 = 2 halves.
	 */
	private static final int HALF_BIT = 5;

	/**
	 * Decodes the first frame in samples[0, count) into out (SYNC_A, length, data, SYNC_B, CRC).
	 * Returns the frame length, -1 on a framing error and 0 on a CRC error.
	 */
	static int decode(short[] samples, int count, byte[] out)
	{
		// The level of each half bit, from the length of each run of one level; a run longer
		// than a bit is kept as three halves, which no frame holds.
		byte[] halves = new byte[count + 1];
		int n = 0;
		for (int i = 0; i < count;)
		{
			int level = FrameDetector.level(samples[i]);
			int begin = i;
			while (i < count && FrameDetector.level(samples[i]) == level)
			{
				i++;
			}
			// The count is clamped to 1..3. A run of 3 samples still gives one half, and a run of
			// 40 gives three.
			for (int k = Math.min(3, Math.max(1, (i - begin + HALF_BIT / 2) / HALF_BIT)); k > 0; k--)
			{
				halves[n++] = (byte) level;
			}
		}

		// The start bit follows the last 0 of the preamble: low, high, then its own first half
		// makes the first two high halves in a row.
		int pos = 2;
		// If no start pattern is found, pos reaches n and the first bit check below returns -1.
		while (pos < n && !(halves[pos - 2] == -1 && halves[pos - 1] == 1 && halves[pos] == 1))
		{
			pos++;
		}
		// pos now points at the first half of the first bit of SYNC_A.
		pos += 2;

		// Only SYNC_A and the length byte are needed up front. The length byte read at b == 1 sets
		// the real frame length, up to 255 + 4 bytes.
		int frameLength = 4;
		for (int b = 0; b < frameLength; b++)
		{
			int value = 0;
			for (int bit = 0; bit < 8; bit++, pos += 2)
			{
				// Each bit needs a non-quiet half followed by the opposite level. A quiet half,
				// two equal halves or running out of halves is a framing error.
				if (pos + 1 >= n || halves[pos] == 0 || halves[pos] + halves[pos + 1] != 0)
				{
					return -1;
				}
				value = (value << 1) | (halves[pos] > 0 ? 1 : 0);
			}
			// A frame longer than out gives -1 instead of an index exception.
			if (b >= out.length)
			{
				return -1;
			}
			out[b] = (byte) value;
			if (b == 1)
			{
				frameLength = value + 4;
			}
		}

		if (out[0] != AudioSender.SYNC_A || out[frameLength - 2] != AudioSender.SYNC_B)
		{
			return -1;
		}
		if (AudioSender.crc(out, 0, frameLength - 1, (byte) 0) != out[frameLength - 1])
		{
			return 0;
		}
		return frameLength;
	}
}
