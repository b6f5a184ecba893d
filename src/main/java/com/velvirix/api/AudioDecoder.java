/*
 * Turns microphone audio into bytes. Each sample is counted since the last sign change: a run near
 * midThreshold is half of a 1 bit, so two are needed, and a run near highThreshold is a 0 bit. A
 * state machine frames each byte as a start 0, eight data bits least significant first, an odd
 * parity bit and a stop 1, and passes it to CardReader.enqueue. run loops while the reader is
 * running, then releases the recorder under lock, which stopReading shares.
 */
package com.velvirix.api;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import java.util.Arrays;

/**
 * Thread that receives the audio data stream and tries to decode it.
 */
public class AudioDecoder extends Thread {
	final Object lock = new Object();
	AudioRecord recorder = null;
	private CardReader api;
	private int minBufferSize = 0;
	private int bufferSize = 0;
	private short[] samples;
	private int bit = 0;
	private int lastBit = 0;
	private int state = 0;
	private double level = 0.0;
	private double pulseLevel = 0.0;
	private double highThreshold = 0.0;
	private double midThreshold = 0.0;
	private double tolerance = 0.0;
	private int bitValue = 0;
	private int bitCount = 0;
	private int byteValue = 0;
	private byte parity = 0;
	private int framesSent = 0;
	
	public AudioDecoder(CardReader reader) {
		super();
		api = reader;
		  // On this model the recorder runs at 16000 Hz, so the run-length windows shrink by the
		  // same ratio as the sample rate.
		  if(Build.MODEL.equalsIgnoreCase("GT-I9300")) {
			  api.sampleRate = 16000;
			  highThreshold = 7.272;
			  midThreshold = 3.636;
			  tolerance = 1.5;
		  } else {
			  api.sampleRate = 44100;
			  highThreshold = 20.0;
			  midThreshold = 10.0;
			  tolerance = 3.0;
		  }
		  minBufferSize = AudioRecord.getMinBufferSize(api.sampleRate, AudioFormat.CHANNEL_IN_MONO,
		  AudioFormat.ENCODING_PCM_16BIT);
		  // minBufferSize is in bytes, and each 16-bit sample takes two, so this converts it to
		  // samples and then allows ten times the minimum.
		  bufferSize = minBufferSize / 2;
		  bufferSize *= 10;
		  
		  recorder = new AudioRecord(AudioSource.MIC, api.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize << 1);
		  samples = new short[bufferSize];
	}

	private int processSamples() {
		int count = 0;
		int k = 0;
		Arrays.fill(samples, (short)0);
        synchronized(lock) {
        	// stopReading may release and null the recorder from another thread, so the check and
        	// the read share its lock.
        	if(recorder == null) return count;
            if(AudioRecord.RECORDSTATE_STOPPED == recorder.getRecordingState()) return count;
			count = recorder.read(samples, 0, bufferSize);
        }
		for(int i = 0; i < count; i++, level++) {
			// Clamp the level after a long pause and report the frames received so far
			if(level > 2.0 * (highThreshold + tolerance)) {
				level = highThreshold + tolerance + 1;
				if(framesSent > 0 && state == 0) {
					api.notifyHandler(framesSent);
					framesSent = 0;
				}
			}
			if(samples[i] < 0) bit = 0; else bit = 1;
			if(lastBit != bit) {
				double curLevel = level;
				level = 0.0;
				lastBit = bit;
				// At 44100 Hz a run of 8 to 12 samples counts as a half 1 bit and 18 to 22 samples
				// as a 0 bit.
				if(curLevel > (midThreshold - tolerance) && curLevel < (midThreshold + tolerance)) {
					bitValue = 1;
					if(pulseLevel == 0.0) {
						pulseLevel = midThreshold;
						// The first half of a 1 bit only arms pulseLevel and feeds nothing to the
						// framer.
						continue;
					} else {
						pulseLevel = 0.0;
					}
				} else if(curLevel > (highThreshold - tolerance) && curLevel < (highThreshold + tolerance)) {
					bitValue = 0;
					pulseLevel = 0.0;
				} else {
					// An out-of-range run drops any byte in progress.
					state = 0;
					continue;
				}
				switch(state) {
				case -1:
					if(bitValue == 0) {
						bitCount = 0;
						parity = 0;
						byteValue = 0;
						state = 5;
					} else {
						bitCount++;
					}
					break;
				case 0:
					if(bitValue == 0) {
						bitCount = 0;
						parity = 0;
						byteValue = 0;
						state = 5;
					}
					else {
						bitCount = 0;
						state = -1;
					}
					break;
				case 4:
					if(bitValue == 1) {
						bitCount = 0;
						parity = 0;
						byteValue = 0;
						state = 5;
					} else {
						state = 0;
					}
					break;
				case 5:
					if(bitCount < 8) {
						// Each new bit enters at bit 7, so after eight shifts the first bit
						// received sits in bit 0.
						byteValue = (byteValue >> 1) + (bitValue << 7);
						bitCount++;
						parity += bitValue;
					} else if(bitCount == 8) {
						k = parity & 1;
						// The parity bit must make the count of ones odd, otherwise the byte is
						// dropped.
						if(bitValue != k) {
							bitCount++;
						} else {
							state = 0;
						}
					} else if(bitCount == 9) {
						if(bitValue == 1) {
							bitCount++;
							api.enqueue(byteValue);
							framesSent++;
						} else {
							bitCount = 0;
							state = 0;
						}
					} else {
						if(bitValue == 0) k = bit;
						bitCount = 0;
						state = 0;
					}
					break;
				default:
					break;
				}
			}
		}
		return count;
	}

	@Override
	public void run() {
		recorder.startRecording();
		while(api.running) {
			// While paused, no audio is read and interrupts are ignored.
			while(api.paused) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					;
				}
			}
			// running may have been cleared during the pause.
			if(!api.running) break;
			processSamples();
		}
		synchronized(lock) {
			if(recorder != null) {
		        if (AudioRecord.RECORDSTATE_STOPPED != recorder.getRecordingState()) {
		        	recorder.stop();
		        }
		        recorder.release();
		        recorder = null;
			}
		}
	}

}
