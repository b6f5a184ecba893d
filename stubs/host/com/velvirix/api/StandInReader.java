// STAND-IN, not part of the app: the audio-jack card reader behind Pay_Mobile3_type2 (a device); see the class comment.
package com.velvirix.api;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import dino.EasyPay.HeadSet.HeadSetDetector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * A stand-in for the audio-jack card reader, a device the host lacks. It hears the commands the
 * app plays through AudioTrack, and answers with frames built from the values the test chooses
 * (ksn, random, track), played back as the audio AudioDecoder reads through AudioRecord. The card
 * data goes out as field A, 3DES-encrypted with the working key the app derives.
 * Jack is the headset switch that HeadSetDetector reads from sysfs on a phone.
 */
public class StandInReader implements ShadowAudioTrack.OnAudioDataWrittenListener,
		ShadowAudioRecord.AudioRecordSource {

	@Implements(HeadSetDetector.class)
	public static class Jack {
		static volatile boolean plugged;

		@Implementation
		protected static boolean isInserted() {
			return plugged;
		}
	}

	private final String ksn, random;
	private final LinkedBlockingQueue<Short> audio = new LinkedBlockingQueue<>();
	private String track;
	private boolean swipeWaiting, corrupt;

	public StandInReader(String ksn, String random) {
		this.ksn = ksn;
		this.random = random;
		ShadowAudioTrack.addAudioDataListener(this);
		ShadowAudioRecord.setSourceProvider(record -> this);
	}

	public void plug(Context context, boolean in) {
		Jack.plugged = in;
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0)
				.putExtra("microphone", 1));
	}

	/** Swipes a card; corrupt sends its frame with a wrong checksum. */
	public synchronized void swipe(String track, boolean corrupt) {
		this.track = track;
		this.corrupt = corrupt;
		if (swipeWaiting) answerFieldA();
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack t, byte[] pcm, AudioFormat format) {
		List<Integer> in = demodulate(pcm, format.getSampleRate() / 2205);
		for (int i = 0; i < in.size(); i++) {
			int c = in.get(i);
			if (c == 0x1B && i + 1 < in.size()) {
				c = in.get(i + 1);
				i += 5;
			}
			if (c == 0xAA) reply(new byte[] {(byte) 0xAA}, false);
			else if (c == '1') reply("SR01".getBytes(), false);
			else if (c == '2') reply(hex(ksn), false);
			else if (c == '3') reply(hex(random), false);
			else if (c == 0x81) reply(new byte[0], false);
			else if (c == 'A') {
				swipeWaiting = true;
				if (track != null) answerFieldA();
			}
		}
	}

	private void answerFieldA() {
		byte[] plain = new byte[(track.length() + 3 + 7) / 8 * 8];
		Arrays.fill(plain, (byte) 0xFF);
		plain[0] = (byte) 0xA1;
		plain[1] = (byte) 0xA2;
		System.arraycopy(track.getBytes(), 0, plain, 2, track.length());
		plain[track.length() + 2] = (byte) 0xA3;
		byte[] key = hex(new CardReader().authenticate(random, ksn));
		try {
			byte[] k24 = new byte[24];
			System.arraycopy(key, 0, k24, 0, 16);
			System.arraycopy(key, 0, k24, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
			reply(cipher.doFinal(plain), corrupt);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		track = null;
		swipeWaiting = false;
	}

	/** Frame: 1C, size (2 bytes), data, response 90, error 00, marker 3F, checksum. */
	private void reply(byte[] data, boolean badChecksum) {
		int size = data.length + 2;
		int[] frame = new int[data.length + 7];
		frame[0] = 0x1C;
		frame[1] = size >> 8;
		frame[2] = size & 0xFF;
		int sum = 0x3F ^ 0x90 ^ 0x1C ^ frame[1] ^ frame[2];
		for (int i = 0; i < data.length; i++) sum ^= frame[3 + i] = data[i] & 0xFF;
		frame[size + 1] = 0x90;
		frame[size + 3] = 0x3F;
		frame[size + 4] = badChecksum ? sum ^ 1 : sum;
		byte[] pcm = AudioOutputThread.modulate(frame, frame.length, 44100);
		ByteBuffer buf = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		while (buf.remaining() > 1) audio.add(buf.getShort());
	}

	/** Reads bits as AudioDecoder does (a long half wave is 0, two short ones 1), then bytes. */
	static List<Integer> demodulate(byte[] pcm, int high) {
		List<Integer> bits = new ArrayList<>(), bytes = new ArrayList<>();
		ByteBuffer buf = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		int run = 0, halves = 0;
		boolean last = false;
		while (buf.remaining() > 1) {
			boolean low = buf.getShort() < 0;
			if (low != last && run > 0) {
				if (Math.abs(run - high) <= 2) {
					bits.add(0);
					halves = 0;
				} else if (Math.abs(run - high / 2) > 2) {
					halves = 0;
				} else if (++halves == 2) {
					bits.add(1);
					halves = 0;
				}
				run = 0;
			}
			last = low;
			run++;
		}
		for (int i = 0; i + 9 < bits.size(); i++) {
			if (bits.get(i) != 0) continue;
			int value = 0;
			for (int j = 8; j > 0; j--) value = value << 1 | bits.get(i + j);
			bytes.add(value);
			i += 11;
		}
		return bytes;
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** Plays the queued answer, then silence, in reads of 50 ms, at about a microphone's pace. */
	@Override
	public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
		int count = Math.min(size, 2205);
		for (int i = 0; i < count; i++) {
			Short s = audio.poll();
			samples[offset + i] = s == null ? 0 : s;
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return count;
	}
}
