package com.velvirix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameTest {
	private final CardReader reader = new CardReader();

	/** 1C, size, data, response 90, error 00, marker 3F, checksum, in a receive buffer. */
	private static int[] frame(int dataLength) {
		// The size field counts the data plus the response and error bytes, so the whole frame is
		// dataLength + 7 bytes. For 300 data bytes, size is 302 (0x01 0x2E) and the frame is 307
		// bytes.
		int size = dataLength + 2;
		int[] frame = new int[4096];
		frame[0] = 0x1C;
		frame[1] = size >> 8;
		frame[2] = size & 0xFF;
		int sum = 0x3F ^ 0x90 ^ 0x1C ^ frame[1] ^ frame[2];
		// Each data byte is i & 0xFF and is folded into the XOR checksum as it is written. The
		// error byte stays 0, so it leaves the sum unchanged.
		for (int i = 0; i < dataLength; i++) sum ^= frame[3 + i] = i & 0xFF;
		frame[size + 1] = 0x90;
		frame[size + 3] = 0x3F;
		frame[size + 4] = sum;
		return frame;
	}

	@Test
	public void longFrameKeepsTheLengthHighByte() {
		assertTrue(reader.parseResponse(frame(300), 307));
		assertEquals(300, reader.response.length);
	}

	@Test
	public void badChecksumMarkerStartOrLengthAreRefused() {
		int[] f = frame(8);
		// With 8 data bytes, index 14 is the checksum and index 13 is the marker.
		f[14] ^= 1;
		assertFalse(reader.parseResponse(f, 15));
		f = frame(8);
		f[13] = 0x3E;
		assertFalse(reader.parseResponse(f, 15));
		f = frame(8);
		// This is two bytes short of the 15 the frame needs.
		assertFalse(reader.parseResponse(f, 13));
		f[0] = 0x1D;
		assertFalse(reader.parseResponse(f, 15));
	}
}
