package com.renletro.audio;

import static com.renletro.audio.HeadsetReader.ReceiveState.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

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

	/** A reader plugged in with the stand-in device, reporting to listener (none if null). */
	private static HeadsetReader plugged(HeadsetReader.StateListener listener)
	{
		Context context = RuntimeEnvironment.getApplication();
		StandInReader device = new StandInReader(context);
		HeadsetReader reader = new HeadsetReader(context);
		if (listener != null)
		{
			reader.setListener(listener); // null would also stop listening for the plug
		}
		device.plugIn();
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	@Test
	public void sendThatThrowsLeavesReaderUsable() throws Exception
	{
		HeadsetReader reader = plugged(null);
		try
		{
			reader.playSamples(new byte[1], 2); // a length past the array
			fail();
		} catch (ArrayIndexOutOfBoundsException e)
		{
		}
		assertTrue(CompletableFuture.supplyAsync(reader::isAvailable).get(5, SECONDS));
	}

	@Test
	public void replyWithNoListenerLeavesLaterRepliesReported() throws Exception
	{
		HeadsetReader reader = plugged(null);
		assertTrue(reader.start());
		reader.playSamples(new byte[] { 0x55 }, 1);
		Thread.sleep(1000); // the reply comes with no one listening
		BlockingQueue<HeadsetReader.ReceiveState> states = new LinkedBlockingQueue<>();
		reader.setListener(states::add);
		assertTrue(reader.start());
		reader.playSamples(new byte[] { 0x11 }, 1);
		assertEquals(DECODE_OK, reply(states));
	}

	@Test
	public void endIsReportedWhileListenerStillHandlesBegin() throws Exception
	{
		BlockingQueue<HeadsetReader.ReceiveState> states = new LinkedBlockingQueue<>();
		HeadsetReader reader = plugged(state -> {
			states.add(state);
			if (state == BEGIN_RECEIVE)
			{
				try
				{
					Thread.sleep(500); // the reply ends meanwhile
				} catch (InterruptedException e)
				{
				}
			}
		});
		states.clear();
		assertTrue(reader.start());
		reader.playSamples(new byte[] { 0x11 }, 1);
		assertEquals(BEGIN_RECEIVE, states.poll(5, SECONDS));
		assertEquals(END_RECEIVE, states.poll(5, SECONDS));
		assertEquals(DECODE_OK, states.poll(5, SECONDS));
	}

	@Test
	public void recorderStartedAtOnceReportsMessageLongerThanItsBuffer() throws Exception
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking)
			{
				for (int i = 0; i < size; i++)
				{
					audioData[offset + i] = (short) (i / 5 % 2 == 0 ? 20000 : -20000); // a frame that never ends
				}
				return size;
			}
		});
		BlockingQueue<AudioRecorder.RecordState> states = new LinkedBlockingQueue<>();
		new AudioRecorder(states::add).start();
		AudioRecorder.RecordState state = states.poll(5, SECONDS);
		assertEquals(AudioRecorder.RecordState.BUF_OVERFLOW,
				state == AudioRecorder.RecordState.BEGIN_RECEIVE ? states.poll(5, SECONDS) : state);
	}

	@Test
	public void syncToneAfterFrameIsTheSameTone()
	{
		List<byte[]> played = new ArrayList<>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
		AudioSender sender = new AudioSender(RuntimeEnvironment.getApplication());
		sender.start();
		sender.send(new byte[] { 0x11, 0x22 }, 2);
		sender.stop();
		sender.start();
		assertEquals(3, played.size());
		assertArrayEquals(played.get(0), played.get(2));
	}

	// BEGIN_RECEIVE is passed over when the end follows it before the recorder's notify thread runs.
	private static HeadsetReader.ReceiveState reply(BlockingQueue<HeadsetReader.ReceiveState> states) throws Exception
	{
		HeadsetReader.ReceiveState state = states.poll(5, SECONDS);
		assertEquals(END_RECEIVE, state == BEGIN_RECEIVE ? states.poll(5, SECONDS) : state);
		return states.poll(5, SECONDS);
	}
}
