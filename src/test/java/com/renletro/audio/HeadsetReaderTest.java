package com.renletro.audio;

import static com.renletro.audio.HeadsetReader.ReceiveState.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetReaderTest
{
	@Test
	public void exchangesFrameWithReader() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		StandInReader device = new StandInReader(context);
		HeadsetReader reader = new HeadsetReader(context);
		BlockingQueue<HeadsetReader.ReceiveState> states = new LinkedBlockingQueue<>();
		reader.setListener(states::add);
		device.plugIn();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DEVICE_PLUGIN, states.poll());

		assertTrue(reader.start());
		reader.playSamples(new byte[] { 0x11, 0x22, 0x33 }, 3);
		assertEquals(DECODE_OK, reply(states));
		byte[] buf = new byte[16];
		assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, (byte) 0x90, 0 }, Arrays.copyOf(buf, reader.readData(buf)));

		Thread.sleep(300); // the recorder goes back to waiting for the next start
		device.corruptNext = true;
		assertTrue(reader.start());
		reader.playSamples(new byte[] { 0x44 }, 1);
		assertEquals(RECEIVE_ERROR, reply(states));
	}

	// BEGIN_RECEIVE is passed over when the end follows it before the recorder's notify thread runs.
	private static HeadsetReader.ReceiveState reply(BlockingQueue<HeadsetReader.ReceiveState> states) throws Exception
	{
		HeadsetReader.ReceiveState state = states.poll(5, SECONDS);
		assertEquals(END_RECEIVE, state == BEGIN_RECEIVE ? states.poll(5, SECONDS) : state);
		return states.poll(5, SECONDS);
	}
}
