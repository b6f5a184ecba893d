package com.renletro.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @ingroup RenleTro@{
 * 
 * This class is the interface to RenleTro senser.It's responsible for receiving some kind of the
 * message from Mobile Readers or Mobile Devices.
 * 
 * The audio receiving processing is being done in a seperate thread.Users can use the "isAvailable"
 * API to check whether the device is available.
 * 
 */
public class HeadsetReader
{

	/**
	 * @brief
	 * 
	 * This is the status of data receiving processing.
	 * 
     */
	public static enum ReceiveState
	{
		BEGIN_RECEIVE, // Data receiving begin
		END_RECEIVE, //  Data receiving finished
		DECODE_OK, // Decoding the data successful
		DECODE_ERROR, //Decoding the data error
		RECEIVE_ERROR, //Any error while receiving the data
		DEVICE_PLUGOUT, // Device is being pluged out
		BUF_OVERFLOW, //Receiving buffer is going to overflow
		DEVICE_PLUGIN, // Device is being pluged in
		TIMER_OUT // Timer out while receiving the data
	}

	/**
	 * SDK Version
	 */
	private static final String VERSION = "3.10";

	/**
	 * Not read or written by any method of this class.
	 */
	boolean ready = false;

	private Timer timer = null;

	private TimerTask timerTask = null;

	private int delayMs = 0;

	private ReentrantLock lock = new ReentrantLock();

	private boolean running = false;

	private AudioSender audioPlayer = null;

	private AudioRecorder audioRecorder = null;

	private StateListener listener = null;

	/**
	 * Holds up to 2048 bytes; bufferLength says how many of them are valid, and start and stop
	 * reset it to 0.
	 */
	private byte[] buffer = null;

	private int bufferLength = 0;

	private static boolean debugEnabled = false;

	private static String logTag = new String();

	private PlugReceiver plugReceiver = null;

	private Context context = null;

	private String plugAction = Intent.ACTION_HEADSET_PLUG;

	private boolean deviceAvailable = false;

	/**
	 * Event callback. This need to be implemented by applications that want to process the receiving
	 * data .
	 */
	public interface StateListener
	{
		/**
		 * @brief
		 * 
		 * Callback to notify the information while the receiving processing by posting a messages.
		 * 
		 */
		void onStateChanged(ReceiveState state);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            It's the context that is used to access system service.
	 * 
	 * 
	 */
	public HeadsetReader(Context context)
	{
		// Registers a headset plug receiver that stays active until setListener(null) is called.
		bufferLength = 0;
		this.context = context;
		audioPlayer = new AudioSender(this.context);
		buffer = new byte[2048];
		audioRecorder = new AudioRecorder(new ReceiveListener(this));
		audioPlayer.setListener(new PlugOutListener(this));

		plugReceiver = new PlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(plugAction);
		// Starts a service and registers a receiver under the headset plug action;
		// setListener(null) undoes both.
		this.context.startService(new Intent(plugAction).setPackage(this.context.getPackageName()));
		this.context.registerReceiver(plugReceiver, filter);
	}

	public static void enableDebug(String logTag, boolean bEnable)
	{
		if (bEnable)
		{
			HeadsetReader.debugEnabled = true;
			// An empty tag falls back to "gd-seed"; a null tag throws here.
			if (logTag.length() < 1)
			{
				HeadsetReader.logTag = "gd-seed";
			} else
			{
				HeadsetReader.logTag = logTag;
			}
		} else
		{
			HeadsetReader.debugEnabled = false;
			HeadsetReader.logTag = logTag;
		}

		// The tag and flag are also passed to the sender, the recorder and FrameDetector, so all
		// four log under the same tag.
		AudioSender.enableDebug(HeadsetReader.logTag, bEnable);
		AudioRecorder.enableDebug(HeadsetReader.logTag, bEnable);
		FrameDetector.enableDebug(HeadsetReader.logTag, bEnable);
	}

	/**
	 * Cancels both the task and the Timer, so each startTimer uses a new Timer thread.
	 */
	private void stopTimer()
	{
		log("stopTimer +++++++++++++++++");
		if (null != timerTask)
		{
			timerTask.cancel();
			timerTask = null;
		}

		if (null != timer)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * @brief
	 * 
	 * This is used for receiving the data.It copies the received data into the given buffer.
	 * 
	 * @param buf
	 *            It's the buffer to store the data.
	 * 
	 * @return buf length return the length of the received data
	 */
	public int readData(byte[] buf)
	{
		int len = 0;
		lock.lock();
		if (null == buf)
		{
			len = bufferLength;
		} else
		{
			if (buf.length > bufferLength)
			{
				len = bufferLength;
			} else
			{
				len = buf.length;
			}
			System.arraycopy(buffer, 0, buf, 0, len);
			log("return len:" + len);
		}
		lock.unlock();

		return len;
	}

	/**
	 * @brief
	 * 
	 * It's used for sending the buffer to the device as an encoded audio frame.
	 * 
	 * @param buf
	 *            It's the buffer holding the data to send.
	 * 
	 * @param len
	 *            It's the buffer's length.
	 * 
	 */
	public void playSamples(byte[] buf, int len)
	{
		// Frames are sent only while a headset with a microphone is plugged in; otherwise the call
		// does nothing.
		lock.lock();
		try
		{
			if (deviceAvailable)
			{
				audioPlayer.send(buf, len);
			}
		} finally
		{
			lock.unlock();
		}
	}

	/**
	 * @brief
	 * 
	 * The user can use this to get the version of the SDK.
	 * 
	 * 
	 */
	public String getVersion()
	{
		return new String(VERSION);
	}

	/**
	 * @brief
	 * 
	 * You can use this to start a Timer to receive the data.User can also use the "onStateChanged" to
	 * get the message when the receiving is finished.
	 * 
	 * @param time
	 *            It's the delay time of the timer
	 * 
	 * 
	 */
	public void startTimer(int time)
	{
		stopTimer();
		log("startTimer +++++++++++++++ --> " + time);
		delayMs = time;
		if (delayMs >= 1 && running)
		{
			timer = new Timer();
			timerTask = new TimerOutTask(this);
			timer.schedule(timerTask, time);
		}
	}

	/**
	 * @brief
	 * 
	 * Users can set the listener to get the receiving data status.You can process the data by applying
	 * this interface.
	 * 
	 * @param stateListener
	 *            It's the listener to notify; null also stops listening for headset plug events.
	 * 
	 */
	public void setListener(StateListener stateListener)
	{
		// A null listener also ends plug monitoring for good: the receiver is unregistered and
		// never registered again.
		if (stateListener == null && null != plugReceiver)
		{
			context.stopService(new Intent(plugAction).setPackage(context.getPackageName()));
			context.unregisterReceiver(plugReceiver);
			plugReceiver = null;
		}

		listener = stateListener;
	}

	public void log(String str)
	{
		if (HeadsetReader.debugEnabled)
		{
			Log.d(HeadsetReader.logTag, new StringBuilder(String.valueOf(str)).append('\n').toString());
		}
	}

	private class PlugReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// The device counts as available only when the broadcast reports state 1 and
			// microphone 1. A plain headphone without a microphone counts as unplugged.
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");
			deviceAvailable = (state == 1) && (microphone == 1);
			log("deviceIsAvailable :" + deviceAvailable);

			// On unplug, sessions stop before the listener hears DEVICE_PLUGOUT.
			if (!deviceAvailable)
			{
				audioRecorder.onReset();
				stop();
			}

			if (null != listener)
			{
				if (deviceAvailable)
				{
					listener.onStateChanged(ReceiveState.DEVICE_PLUGIN);
					log("Send Broadcast ++++++++ \n");
				} else
				{
					log("Device plug out");
					listener.onStateChanged(ReceiveState.DEVICE_PLUGOUT);
				}
			}
		}
	}

	/**
	 * Order matters. Any playback is stopped before the optional sync tone starts. The recorder is
	 * stopped and the audio routing reset before recording starts. If the recorder fails to start,
	 * the tone is stopped again. Returns false when no device is present.
	 */
	public boolean startDevice(boolean playSyncSound)
	{
		lock.lock();
		log("Line: 1");
		if (!deviceAvailable)
		{
			lock.unlock();
			return false;
		}

		log("Line: 2");
		bufferLength = 0;
		audioPlayer.stop();

		log("Line: 3");
		if (playSyncSound)
		{
			log("Line: 4");
			audioPlayer.start();
		}

		log("Line: 5");

		audioRecorder.stop();
		audioPlayer.resetAudioState();
		log("Line: 6");
		if (!audioRecorder.start())
		{
			log("Line: 7");
			audioPlayer.stop();
			lock.unlock();
			return false;
		}

		log("Line: 8");

		running = true;
		// Restarts the timeout with the delay from the last startTimer call, since running is now
		// true.
		startTimer(delayMs);
		lock.unlock();
		return running;
	}

	public void writeToRecorder(String path)
	{
		if (audioRecorder != null)
		{
			audioRecorder.writeData(path);
		}
	}

	/**
	 * @brief
	 * 
	 * Starting the receiving Thread.User can use "stop" API to stop this.
	 * 
	 * @return It returns whether the thread has been started.
	 */
	public boolean start()
	{
		return startDevice(true);
	}

	/**
	 * @brief
	 * 
	 * Stoping the receiving Thread.You can call this API regardless the Thread was started not.
	 * 
	 */
	public void stop()
	{
		// Safe to call repeatedly; the timer is always cancelled, and the rest runs only while
		// running.
		lock.lock();
		stopTimer();
		if (running)
		{
			audioPlayer.stop();
			audioRecorder.stop();
			running = false;
			bufferLength = 0;
		}
		lock.unlock();
	}

	/**
	 * @brief
	 * 
	 * User can use this API to check if the device is available.
	 * 
	 * 
	 * @return Returning if the device is available.
	 * 
	 */
	public boolean isAvailable()
	{
		// Taking and releasing the lock waits for any startDevice, stop or send in progress before
		// the flag is read.
		lock.lock();
		lock.unlock();
		return deviceAvailable;
	}

	static StateListener getStateListener(HeadsetReader reader)
	{
		return reader.listener;
	}

	static int getBufferLength(HeadsetReader reader)
	{
		return reader.bufferLength;
	}

	static void setDecodedLength(HeadsetReader reader, int length)
	{
		reader.bufferLength = length;
	}

	static byte[] getOutputBuffer(HeadsetReader reader)
	{
		return reader.buffer;
	}

	static AudioRecorder getRecorder(HeadsetReader reader)
	{
		return reader.audioRecorder;
	}

	static boolean isRunning(HeadsetReader reader)
	{
		return reader.running;
	}

	static boolean isDeviceAvailable(HeadsetReader reader)
	{
		return reader.deviceAvailable;
	}

	static void setDeviceAvailable(HeadsetReader reader, boolean available)
	{
		reader.deviceAvailable = available;
	}

}
