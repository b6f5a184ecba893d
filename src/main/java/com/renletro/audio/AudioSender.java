/*
 * Turns a byte buffer into an 8-bit stereo tone frame and plays it through an AudioTrack on the
 * music stream, or loops a fixed square tone. send() builds the frame bit by bit with encodeBits
 * and fillPattern, chains a CRC-8 through crcStep and crc, then hands the frame to a static
 * AudioTrack; start() loops the precomputed toneBuffer instead. Both paths share the playing flag
 * and the audioTrack field. stop() releases whatever is playing and restores the volume read at
 * construction, and send() calls it first, so a frame replaces a looping tone.
 */
package com.renletro.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

/**
 * @ingroup RenleTro@{ This is the sender implementation class.It's responsible for sending the
 *                        message to Mobile Readers or other Mobile Devices.
 * 
 */
public class AudioSender
{
	/**
	 * The identity of system synchronous identity of the data and command
	 */
	public final static byte SYNC_A = 0x2;
	/**
	 * SYNC_A follows the preamble and SYNC_B follows the data; both bytes also enter the CRC.
	 */
	public final static byte SYNC_B = 0x3;

	private final static int SAMPLE_RATE = 44100;

	// One CRC-8 step (polynomial 0x07) over a single byte.
	private static byte crcStep(byte crc_data, byte crc)
	{
		int BitMask = 0x80;
		crc_data ^= crc;
		for (int cnt = 0; cnt < 8; cnt++)
		{
			// The byte widens to int with sign extension, so masking with 0x80 still tests its top
			// bit; crcStep(0x02, 0) reaches 0x80 after six shifts, the seventh step gives 0x07 and
			// the eighth 0x0E.
			if ((crc_data & BitMask) > 0)
			{
				crc_data <<= 1;
				crc_data ^= 7;
			}
			else
			{
				crc_data <<= 1;
			}
		}
		return crc_data;
	}

	/**
	 * Folds count bytes from offset into the running crc; a count of zero returns crc unchanged,
	 * so it can continue a CRC already started, as send() does.
	 */
	static byte crc(byte[] bytes, int offset, int count, byte crc)
	{
		int i;
		for (i = offset; i < offset + count; i++)
		{
			crc = crcStep(bytes[i], crc);
		}
		return crc;
	}

	private AudioTrack audioTrack = null;

	/**
	 * One second of stereo 8-bit frames, two bytes per frame, filled once by the constructor and
	 * looped by start().
	 */
	private byte[] toneBuffer;

	private boolean playing = false;

	private AudioManager audioManager;

	private int maxVolume = 0;

	/**
	 * Read once in initAudio; restoreVolume() always returns to this value, not to the volume in
	 * force before a later start() or send().
	 */
	private int savedVolume = 0;

	private int streamType = AudioManager.STREAM_MUSIC;

	private static boolean debugEnabled = false;

	private static String logTag = new String();

	private String model = new String();

	private String osVersion = new String();

	private String manufacturer = new String();

	private Context context;

	/**
	 * when something changed, call this interface to notify
	 * 
	 */
	public static interface NoisyListener
	{
		/**
		 * RenleTro declare that call this method when Audio is changed unexpectedly.
		 * 
		 */
		void onNoisy();
	}

	private NoisyListener headsetListener = null;

	private NoisyReceiver noisyReceiver = null;

	/**
	 * Registered only by start() and removed by stop() or a failed start(), so unplug notices
	 * reach the listener only after start().
	 */
	private class NoisyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
			{
				log("ACTION_AUDIO_BECOMING_NOISY++++++++++++++");
				if (null != headsetListener)
				{
					headsetListener.onNoisy();
				}
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            It's the context that is used to access the audio service.
	 *            
	 */
	public AudioSender(Context context)
	{
		initAudio(context);
		this.context = context;
		toneBuffer = new byte[SAMPLE_RATE * 2];

		int i;
		// Each pass writes one level to both bytes of a frame, left and right.
		for (i = 0; i < SAMPLE_RATE; i++)
		{
			// The level flips when i/4.41 rounds to a new integer, so a full cycle spans about
			// 8.82 frames, roughly 5000 Hz at 44100 frames per second; i = 0 rounds to 0 and gives
			// 0x00, i = 3 rounds to 1 and gives 0xff.
			if ((int) Math.round(i / 4.41) % 2 == 0)
			{
				toneBuffer[i * 2] = 0x0;
				toneBuffer[i * 2 + 1] = 0x0;
			} else
			{
				toneBuffer[i * 2] = (byte) 0xff;
				toneBuffer[i * 2 + 1] = (byte) 0xff;
			}
		}
	}

	// Writes one bit as 10 samples at one level followed by 10 samples at the opposite level.
	private int fillPattern(byte[] buf, int offset, int bit)
	{
		// A set bit starts high (0xff then 0x00), a clear bit starts low; callers pass bits &
		// mask, so any nonzero value counts as one. The 20 bytes are ten stereo frames.
		byte lb = (byte) 0xff, hb = 0;
		if (bit > 0)
		{
			hb = (byte) 0xff;
			lb = 0;
		}
		for (int i = 0; i < 10; i++)
		{
			buf[offset + i] = hb;
		}
		int bufOfs = offset + 10;
		for (int i = 0; i < 10; i++)
		{
			buf[bufOfs + i] = lb;
		}

		return 10 + 10;
	}

	private void initAudio(Context context)
	{
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(streamType);
		savedVolume = audioManager.getStreamVolume(streamType);
		osVersion = Build.VERSION.RELEASE;
		this.model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		log("System:" + this.osVersion);
		log("Mobile Model:" + this.model);
		log("Mobile Manufacturer:" + this.manufacturer);
		log("+++++++++maxVolume:" + maxVolume);
		log("+++++++++preVolume:" + savedVolume);
		// For this manufacturer string the target volume is one step below the stream maximum, and
		// every later volume change uses the lowered value.
		if (this.manufacturer.equalsIgnoreCase("motorola"))
		{
			log("matches motorola ......");
			this.maxVolume = maxVolume - 1;
		}
	}

	public static void log(String str)
	{
		if (AudioSender.debugEnabled)
		{
			Log.d(AudioSender.logTag, new StringBuilder(String.valueOf(str)).append('\n').toString());
		}
	}

	public static void enableDebug(String logTag, boolean bEnable)
	{
		if (bEnable)
		{
			AudioSender.debugEnabled = true;
			// An empty tag falls back to "gd-seed"; when disabling, the given tag is stored as is.
			if (logTag.length() < 1)
			{
				AudioSender.logTag = "gd-seed";
			} else
			{
				AudioSender.logTag = logTag;
			}
		} else
		{
			AudioSender.debugEnabled = false;
			AudioSender.logTag = logTag;
		}
	}

	// Encodes the 8 bits of a byte, most significant first.
	private int encodeBits(byte[] buffer, int offset, int value)
	{
		int mask = 0x80;
		// Only the low 8 bits of value are sent, so a length above 255 goes out as its low byte;
		// each byte fills 8 × 20 = 160 buffer bytes.
		byte bits = (byte) value;
		int bufOfs = offset;
		for (int i = 0; i < 8; i++)
		{
			bufOfs += fillPattern(buffer, bufOfs, (bits & mask));
			bits <<= 1;
		}
		return bufOfs - offset;
	}

	private void raiseVolume()
	{
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));

		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

		// Only raises; a volume already at or above maxVolume is left alone.
		if (audioManager.getStreamVolume(streamType) < maxVolume)
		{
			log("Set Volume To Max===============> " + maxVolume);
			audioManager.setStreamVolume(streamType, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}

		log("Max Volume: " + maxVolume);
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
	}

	private void setSendVolume()
	{
		int volume = maxVolume;
		// For one manufacturer and model pair the send volume is three steps below maxVolume;
		// otherwise it is maxVolume, set even when the current volume is higher.
		if (manufacturer.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("GT-I9103"))
		{
			volume = maxVolume - 3;
		}
		log("Send Volume:" + volume);
		audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	private void restoreVolume()
	{
		if (audioManager.getStreamVolume(streamType) != savedVolume)
		{
			audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}

		log("Max Volume: " + maxVolume);
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
	}

	private void registerNoisy()
	{
		// Guarded so repeated start() calls never register twice; unregisterNoisy likewise does
		// nothing when none is registered.
		if (noisyReceiver == null)
		{
			noisyReceiver = new NoisyReceiver();
			IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			context.registerReceiver(noisyReceiver, filter);
		}
	}

	private void unregisterNoisy()
	{
		if (noisyReceiver != null)
		{
			context.unregisterReceiver(noisyReceiver);
			noisyReceiver = null;
		}
	}

	public void resetAudioState()
	{
		log("AudioRingerMode:" + audioManager.getRingerMode());
		log("AudioMode:" + audioManager.getMode());
		log("AudioMicrophoneMute:" + audioManager.isMicrophoneMute());
		log("AudioRoutingMode:" + audioManager.getRouting(audioManager.getMode()));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		log("AudioVibrate:" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		log("AudioVibrate:" + audioManager.getVibrateSetting(2));

		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
		log("Max Volume:" + audioManager.getStreamMaxVolume(streamType));

		// A muted microphone is unmuted, so the recording hears the reader.
		if (audioManager.isMicrophoneMute())
		{
			log("clearMute  ++++++++++++++++++++++");
			audioManager.setMicrophoneMute(false);
		}

		// Mode, ringer, speakerphone and wired-headset routing are each forced only when they
		// differ, so repeated calls change nothing further.
		if (AudioManager.MODE_NORMAL != audioManager.getMode())
		{
			log("AudioMode  ++++++++++++++++++++++ :" + audioManager.getMode());
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}

		if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode())
		{
			log("Set To  RINGER_MODE_NORMAL++++++++");
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		if (audioManager.isSpeakerphoneOn())
		{
			log("isSpeakerphoneOn  ++++++++++++++++++++++ true");
			audioManager.setSpeakerphoneOn(false);
		}

		if (!audioManager.isWiredHeadsetOn())
		{
			audioManager.setWiredHeadsetOn(true);
		}
	}

	/**
	 * set event callback when headset state is changed
	 * 
	 * @param l
	 * 
	 */
	public void setListener(NoisyListener l)
	{
		this.headsetListener = l;
	}

	// Encodes the buffer into a frame of tone samples (preamble, sync, length, data, sync, CRC) and plays it.
	public boolean send(byte[] buf, int bufLen)
	{
		// The frame gets a buffer of its own, so the sync tone that start() plays stays a tone.
		byte[] toneBuffer = new byte[this.toneBuffer.length];
		int bufOffset = 0;
		int i,j;
		// Preamble of twelve zero bytes, 12 × 160 = 1920 buffer bytes.
		for (i = 0; i < 6 * 2; i++)
		{
			bufOffset += encodeBits(toneBuffer, bufOffset, 0);
		}

		// A single one bit, 20 bytes, ends the preamble before SYNC_A.
		bufOffset += fillPattern(toneBuffer, bufOffset, 1);
		bufOffset += encodeBits(toneBuffer, bufOffset, SYNC_A);

		// The CRC runs over the bytes in wire order: SYNC_A, length byte, data, SYNC_B.
		byte crc_data = 0;
		crc_data = crcStep(SYNC_A, crc_data);
		bufOffset += encodeBits(toneBuffer, bufOffset, bufLen);
		crc_data = crcStep((byte) bufLen, crc_data);

		for (i = 0; i < bufLen; i++)
		{
			bufOffset += encodeBits(toneBuffer, bufOffset, buf[i]);
		}

		crc_data = crc(buf, 0, bufLen, crc_data);

		bufOffset += encodeBits(toneBuffer, bufOffset, SYNC_B);

		crc_data = crcStep(SYNC_B, crc_data);
		bufOffset += encodeBits(toneBuffer, bufOffset, crc_data);
		
		// The frame ends with one clear bit and 50 zero bytes, 2650 + 160 × bufLen bytes in all,
		// so 10 data bytes take 4250 bytes and the 88200-byte buffer holds at most 534.
		bufOffset += fillPattern(toneBuffer, bufOffset, 0);
		for (j = 0; j < 50; j++)
		{
			toneBuffer[bufOffset + j] = (byte) 0x00;
		}
		bufOffset += 50;

		// Releases any looping tone or earlier frame and restores the saved volume before the new
		// track is built.
		stop();
		playing = true;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		log("++++++++mBuffer.length+++++ -> " + toneBuffer.length);
		log("+++++++bufOffset++++++--> " + bufOffset);
		log("++++++minBufSize --> " + minBufSize);
		log("++++++mFrameSize --> 88200");

		// Rounds the byte count up to the next multiple of minBufSize when larger; minBufSize 4000
		// and bufOffset 4250 give 4000 × (1 + 1) = 8000, the extra bytes being zeros from the
		// fresh array.
		if (minBufSize < bufOffset)
		{
			bufOffset = minBufSize * (bufOffset / minBufSize + 1);
		}

		try
		{
			setSendVolume();
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_8BIT, 88200, AudioTrack.MODE_STATIC);

			int len = audioTrack.write(toneBuffer, 0, bufOffset);
			log("Write  byte == " + len);
			// A loop count of 0 plays the range once.
			int loopRet = audioTrack.setLoopPoints(0, bufOffset, 0);
			log("setLoopPoints ret ====> " + loopRet);
			audioTrack.play();
			log("Play volume:" + audioManager.getStreamVolume(streamType));
		} catch (IllegalStateException e)
		{
			log("audioManager Error!!!");
			e.printStackTrace();
			playing = false;
			return false;
		}
		return true;
	}

	public void start()
	{
		// A second start() while a tone or frame plays does nothing.
		if (!playing)
		{
			playing = true;
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			registerNoisy();
			try
			{
				raiseVolume();
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_8BIT, 88200, AudioTrack.MODE_STATIC);
				audioTrack.write(toneBuffer, 0, toneBuffer.length);
				// Loop count -1 repeats the range until stop().
				audioTrack.setLoopPoints(0, SAMPLE_RATE, -1);
				audioTrack.play();
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
				unregisterNoisy();
				audioTrack.release();
				audioTrack = null;
				playing = false;
			}
		}
	}

	public void stop()
	{
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Does nothing unless playing, so calling stop() twice or before any start is harmless.
		if (playing)
		{
			unregisterNoisy();
			playing = false;
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
			restoreVolume();
		}
	}
}
