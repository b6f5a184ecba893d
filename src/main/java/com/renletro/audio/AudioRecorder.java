package com.renletro.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @addtogroup RenleTro@{
 * 
 * Receiver implementation class that is responsible for receiving the message from the RenleTro.
 * 
 */
public final class AudioRecorder implements Runnable
{

	/**
	 * Each AudioRecorder instance has its own buffers, and recordedCount indexes into its
	 * recordBuffer.
	 */
	private short[] recordBuffer = new short[44100]; // 1 second of samples at 44100 Hz

	/**
	 * Reads in chunks of 4410 samples, which is 0.1 s at 44100 Hz.
	 */
	private short[] readBuffer = new short[4410];
	private static boolean debugEnabled = false;
	private static String logTag = new String();
	/**
	 * the interface to notifying the caller the information regarding the message that is read from the
	 * device
	 * 
	 */
	public static interface RecordListener
	{
		/**
		 * it is called when the receiving state changes, such as the beginning or the end of the
		 * message reading.
		 * 
		 * @param state
		 *            receiving RecordState value
		 */
		void onRecordState(RecordState state);

	}

	/**
	 * Current status of processing the receiving raw data.
	 */
	public static enum RecordState
	{
		BEGIN_RECEIVE, // The beginning of the data has been detected.
		RECEIVE_OK, // Data receiving has been finished.
		BUF_OVERFLOW // Reading buffer will be overflow.
	}

	private AudioRecord recorder = null;

	public int recordedCount = 0;

	private RecordListener listener = null;

	private Thread recordThread = null;

	private Thread notifyThread = null;

	private boolean stopped = false;

	private volatile boolean recordingPaused = true;

	private boolean startPending = false;

	private boolean notifyPending = false;

	private Object startLock = new Object();

	private Object notifyLock = new Object();

	private RecordState state = RecordState.BEGIN_RECEIVE;

	public AudioRecorder(RecordListener listener)
	{
		recordedCount = 0;
		this.listener = listener;

		// Both threads start here and never end. The notify thread loops forever, and the record
		// thread stops only when stopped is set, which no method shown here does.
		recordThread = new Thread(this);
		notifyThread = new Thread(new NotifyThread());

		recordThread.start();
		notifyThread.start();
	}

	public static void log(String str)
	{
		if (AudioRecorder.debugEnabled)
		{
			Log.d(AudioRecorder.logTag, new StringBuilder(String.valueOf(str)).append('\n').toString());
		}
	}

	public static void enableDebug(String logTag, boolean bEnable)
	{
		if (bEnable)
		{
			AudioRecorder.debugEnabled = true;
			if (logTag.length() < 1)
			{
				AudioRecorder.logTag = "gd-seed";
			} else
			{
				AudioRecorder.logTag = logTag;
			}
		} else
		{
			AudioRecorder.debugEnabled = false;
			AudioRecorder.logTag = logTag;
		}
	}

	private static void saveDebugBuffer(short[] writeBuffer, int writeLen, String filePath)
	{
		if (null == writeBuffer)
		{
			log("Buffer is NULL!");
			return;
		}

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/gd-seed/debug_out/";

		try
		{
			// Little-endian 16-bit samples: the low byte goes first, then the high byte. The array
			// has 2 spare bytes at the end that stay zero.
			byte[] sampleBuffer = new byte[2 * (writeLen + 1)];
			for (int i = 0; i < writeLen; i++)
			{
				sampleBuffer[i * 2 + 1] = (byte) (writeBuffer[i] >>> 8 & 0xff);
				sampleBuffer[i * 2] = (byte) (writeBuffer[i] & 0xff);
			}
			path += filePath;
			log(path);

			File fp = new File(path);

			if (!fp.getParentFile().exists())
			{
				if (!fp.getParentFile().mkdirs())
				{
					return;
				}
			}

			if (!fp.exists())
			{
				fp.createNewFile();
			}

			OutputStream outStream = new FileOutputStream(path);
			try
			{
				outStream.write(sampleBuffer);
			} finally
			{
				outStream.close();
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Here count is an end index, not a length: it copies samples[offset, count). Fails without
	 * copying if the result would pass the 44100-sample capacity.
	 */
	private boolean appendSamples(short[] samples, int offset, int count)
	{
		if (offset < 0 || count > recordBuffer.length || count < offset
				|| (recordedCount + (count - offset)) > recordBuffer.length)
		{
			return false;
		}

		System.arraycopy(samples, offset, recordBuffer, recordedCount, count - offset);
		recordedCount += (count - offset);
		return true;
	}

	private boolean initRecorder()
	{
		try
		{
			recorder = new AudioRecord(AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 10 * 44100);
			log("AudioRecord new +++++++");
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			log("AudioRecord new +++++++ ERROR !");
		}

		if (null == recorder)
		{
			log("<<<<<<<<<<<<<<<<AudioRecord is null>>>>>>>>>>>>>>!");
			return false;
		}

		if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
		{
			recorder.release();
			recorder = null;
			log("<<<<<<<<<<<<<<<<AudioRecord is UNINITIALIZED>>>>>>>>>>>>>>!");
			return false;
		}

		return true;
	}

	private void releaseRecorder()
	{
		stopRecording();

		if (null != recorder)
		{
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording()
	{
		if (null != recorder && AudioRecord.RECORDSTATE_RECORDING == recorder.getRecordingState())
		{
			recorder.stop();
		}
	}

	public void onReset()
	{
	}

	public void stop()
	{
		log("RenleTroRecorder Stop");
		// Takes effect only after the next read, when the record loop checks the flag.
		recordingPaused = true;
	}

	public void writeData(String file)
	{
		log("Write --> " + file);
		saveDebugBuffer(recordBuffer, recordedCount, file);
	}

	/**
	 * Wakes the record thread, or leaves the start pending until it waits again. Always returns true.
	 */
	public boolean start()
	{
		log("RenleTroRecorder Start");
		recordingPaused = false;

		synchronized (startLock)
		{
			startPending = true;
			startLock.notify();
		}

		log("RenleTroRecorder Start End");
		return true;
	}

	/**
	 * @return recording buffer
	 */
	public short[] getRecordBuffer()
	{
		return recordBuffer;
	}

	class NotifyThread extends Thread
	{
		@Override
		public void run()
		{
			while (true)
			{
				log("mCallback Wait ....");
				try
				{
					synchronized (notifyLock)
					{
						while (!notifyPending)
						{
							notifyLock.wait();
						}
						notifyPending = false;
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				log("RecoderScaner Wakeup ");

				if (null != listener)
				{
					// Reports whatever state holds when it wakes, so a state set twice in quick
					// succession may be reported only once.
					listener.onRecordState(state);
				}
			}
		}
	}

	@Override
	public void run()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

		boolean beginFound = false;
		int counter = 0;
		while (!stopped)
		{
			try
			{
				log("Wait ---> mSingal");
				synchronized (startLock)
				{
					while (!startPending)
					{
						startLock.wait();
					}
					startPending = false;
				}

			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// The recorder is created for each session, because releaseRecorder discards it at the
			// end of every loop.
			if (null == recorder)
			{
				if (!initRecorder())
				{
					continue;
				}

			}

			log("Wakeup ....");

			try
			{
				recorder.startRecording();
			} catch (IllegalStateException e)
			{
				log("startRecording Error xxxxxxxxxxxxxxxxxxxxxxxxxx!");
				e.printStackTrace();
				stopRecording();
				continue;
			}

			recordedCount = 0;
			beginFound = false;

			while (true)
			{
				int countRead = recorder.read(readBuffer, 0, readBuffer.length);
				if (countRead < 1 && !recordingPaused)
				{
					continue;
				}

				// Checked after the read, so a pause is noticed within about one chunk.
				if (recordingPaused)
				{
					stopRecording();
					break;
				}

				if (++counter > 8)
				{
					log("Recording......");
					counter = 0;
				}

				// A full buffer, 1 s of samples after the begin was detected, ends the session and
				// is reported as BUF_OVERFLOW.
				if (!appendSamples(readBuffer, 0, countRead))
				{
					log("Receive Buf Flow +++");
					stopRecording();
					state = RecordState.BUF_OVERFLOW;
					signalNotify();

					break;
				}

				if (!beginFound)
				{
					beginFound = FrameDetector.detectBegin(recordBuffer, 0, recordedCount);
					// Until a begin is found, only the latest chunk is kept, so detectBegin always
					// scans a single chunk.
					if (!beginFound)
					{
						recordedCount = 0;
						appendSamples(readBuffer, 0, countRead);
						recordedCount = countRead;
					} else
					{
						log("Recorder Begin +++ dataLength:" + countRead);
						state = RecordState.BEGIN_RECEIVE;
						signalNotify();

						continue;
					}
				} else
				{
					log("Recording +++ dataLength:" + countRead);
					// End detection sees only the newest chunk, while the frame keeps accumulating
					// in recordBuffer.
					if (FrameDetector.detectEnd(readBuffer, 0, countRead))
					{
						log("Recorder End +++++++++++++++++++++++ ");
						stopRecording();
						state = RecordState.RECEIVE_OK;
						signalNotify();

						break;
					}
				}
			}
			releaseRecorder();
		}
		signalNotify();
	}

	/** Wakes the notify thread; a state set while it is still busy is kept pending, not lost. */
	private void signalNotify()
	{
		synchronized (notifyLock)
		{
			notifyPending = true;
			notifyLock.notify();
		}
	}
}
