package com.velvirix.api;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;

/**
 * Thread that plays the queued commands to the reader, coded as AudioDecoder reads the answers:
 * a 0 bit is one half wave, a 1 bit two half waves of half the length; each byte is a 0 start bit,
 * eight data bits from the lowest, an odd parity bit, a 1 stop bit and one more 1 bit.
 */
class AudioOutputThread extends Thread {
	final Object lock = new Object();
	AudioTrack track = null;
	private CardReader api;
	private int[] items = new int[4096];

	public AudioOutputThread(CardReader reader) {
		super();
		api = reader;
		int minBufferSize = AudioTrack.getMinBufferSize(api.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, api.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Codes items as 16 bit PCM: eight 1 bits to synchronise, the bytes, then a long half wave
	 * that ends the frame.
	 */
	static byte[] modulate(int[] data, int length, int sampleRate) {
		// Samples per 0 bit. At 44100 Hz this is 20, so a 1 bit is two half waves of 10 samples.
		int high = sampleRate / 2205;
		// 8 sync bits, plus 12 bits per byte: start, eight data bits, parity and two 1 bits.
		int[] bits = new int[8 + 12 * length];
		int n = 0;
		for(int i = 0; i < 8; i++) bits[n++] = 1;
		for(int i = 0; i < length; i++) {
			int ones = 0;
			bits[n++] = 0;
			for(int j = 0; j < 8; j++) {
				bits[n] = (data[i] >> j) & 1;
				ones += bits[n++];
			}
			// Odd parity. For 0x03 the two ones give a parity bit of 1, so three ones in all.
			bits[n++] = (ones & 1) ^ 1;
			bits[n++] = 1;
			bits[n++] = 1;
		}
		// Each bit takes at most high samples, and the closing half wave takes 3 * high, at 2
		// bytes per sample. The copy below trims the unused end.
		byte[] pcm = new byte[(n + 3) * high * 2];
		int pos = 0;
		// Half of full scale. The sign flips to make each half wave.
		int level = -0x4000;
		for(int i = 0; i < n; i++) {
			if(bits[i] == 0) {
				pos = halfWave(pcm, pos, high, level);
			} else {
				pos = halfWave(pcm, pos, high / 2, level);
				level = -level;
				pos = halfWave(pcm, pos, high / 2, level);
			}
			// The level flips after every bit, so every bit boundary is a transition.
			level = -level;
		}
		pos = halfWave(pcm, pos, 3 * high, level);
		return Arrays.copyOf(pcm, pos);
	}

	private static int halfWave(byte[] pcm, int pos, int count, int level) {
		for(int i = 0; i < count; i++) {
			// 16-bit sample, low byte first.
			pcm[pos++] = (byte)level;
			pcm[pos++] = (byte)(level >> 8);
		}
		return pos;
	}

	@Override
	public void run() {
		synchronized(lock) {
			if(track != null) track.play();
		}
		while(api.running) {
			int length = 0;
			int item;
			synchronized(api) {
				while(length < items.length && (item = api.readRing()) >= 0) items[length++] = item;
			}
			if(length == 0) {
				try {
					// With nothing queued, the ring is polled every 10 ms.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					;
				}
				continue;
			}
			byte[] pcm = modulate(items, length, api.sampleRate);
			synchronized(lock) {
				// A track set to null under lock ends the loop.
				if(track == null) break;
				track.write(pcm, 0, pcm.length);
			}
		}
		synchronized(lock) {
			if(track != null) {
				// The track is stopped only if it is not already stopped, then released once and
				// set to null.
				if(AudioTrack.PLAYSTATE_STOPPED != track.getPlayState()) {
					track.stop();
				}
				track.release();
				track = null;
			}
		}
	}
}
