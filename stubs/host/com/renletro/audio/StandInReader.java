// A stand-in for the renletro headset card reader (a device, not part of the app). Plugged into the
// host's headset jack, it hears what the phone plays through Robolectric's AudioTrack, and answers
// each frame with its payload followed by the status 0x90 0x00, coded the way AudioSender codes,
// on the line that Robolectric's AudioRecord records.
package com.renletro.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import java.util.Arrays;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class StandInReader implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource
{
	private static final short LEVEL = 20000;

	private final Context context;

	private short[] line = new short[0];

	private int linePos = 0;

	/** Line noise: the next reply arrives with one data bit flipped. */
	public volatile boolean corruptNext = false;

	public StandInReader(Context context)
	{
		this.context = context;
		ShadowAudioTrack.addAudioDataListener(this);
		ShadowAudioRecord.setSource(this);
	}

	/** Plugs the reader (a headset with a microphone) into the jack. */
	public void plugIn()
	{
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
	}

	/** The samples of a frame carrying data: 12 zero bytes, a 1 bit, the frame, a 0 bit, silence. */
	static short[] code(byte[] data, boolean corrupt)
	{
		byte[] frame = new byte[data.length + 4];
		frame[0] = AudioSender.SYNC_A;
		frame[1] = (byte) data.length;
		System.arraycopy(data, 0, frame, 2, data.length);
		frame[data.length + 2] = AudioSender.SYNC_B;
		frame[data.length + 3] = AudioSender.crc(frame, 0, data.length + 3, (byte) 0);
		if (corrupt)
		{
			frame[2] ^= 1;
		}
		int bits = (frame.length + 12) * 8 + 2;
		short[] samples = new short[bits * 10 + 25];
		for (int i = 0; i < bits; i++)
		{
			int bit = i < 96 ? 0 : i == 96 ? 1 : i == bits - 1 ? 0 : frame[(i - 97) / 8] >> (7 - (i - 97) % 8) & 1;
			for (int j = 0; j < 10; j++)
			{
				samples[i * 10 + j] = (j < 5) == (bit == 1) ? LEVEL : -LEVEL;
			}
		}
		return samples;
	}

	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format)
	{
		// The phone plays 8-bit stereo; the reader hears the left channel.
		short[] heard = new short[data.length / 2];
		for (int i = 0; i < heard.length; i++)
		{
			heard[i] = (short) (((data[i * 2] & 0xff) - 128) << 8);
		}
		byte[] frame = new byte[260];
		int len = Decoder.decode(heard, heard.length, frame);
		if (len < 4)
		{
			return; // the sync tone, no frame
		}
		byte[] answer = Arrays.copyOfRange(frame, 2, len);
		answer[len - 4] = (byte) 0x90;
		answer[len - 3] = 0;
		short[] reply = code(answer, corruptNext);
		corruptNext = false;
		synchronized (this)
		{
			line = reply;
			linePos = 0;
		}
	}

	@Override
	public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking)
	{
		// The line is quiet but for a reply; a read takes as long as the audio it returns.
		synchronized (this)
		{
			for (int i = 0; i < size; i++)
			{
				audioData[offset + i] = linePos < line.length ? line[linePos++] : 0;
			}
		}
		try
		{
			Thread.sleep(size / 44);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return size;
	}
}
