package com.renletro.audio;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class DecoderTest
{
	private final byte[] out = new byte[16];

	@Test
	public void decodesFrameOrReportsCrcError()
	{
		short[] s = StandInReader.code(new byte[] { 5, 6 }, false);
		assertEquals(6, Decoder.decode(s, s.length, out));
		assertArrayEquals(new byte[] { 2, 2, 5, 6, 3 }, Arrays.copyOf(out, 5));
		s = StandInReader.code(new byte[] { 5, 6 }, true);
		assertEquals(0, Decoder.decode(s, s.length, out));
	}

	@Test
	public void reportsFramingErrors()
	{
		short[] s = StandInReader.code(new byte[] { 5, 6 }, false);
		assertEquals(-1, Decoder.decode(new short[4410], 4410, out)); // no start bit
		assertEquals(-1, Decoder.decode(s, 1300, out)); // cut short
		assertEquals(-1, Decoder.decode(s, s.length, new byte[5])); // longer than out
		short[] bad = s.clone();
		Arrays.fill(bad, 1170, 1180, (short) 0); // a quiet bit in the data
		assertEquals(-1, Decoder.decode(bad, bad.length, out));
		bad = s.clone();
		for (int i = 1310; i < 1320; i++) // a bit of SYNC_B flipped
		{
			bad[i] = (short) -bad[i];
		}
		assertEquals(-1, Decoder.decode(bad, bad.length, out));
	}
}
