/*
 * Timer task that logs a timeout and reports TIMER_OUT to the reader's state listener, but only
 * while the headset reader is marked available.
 */
package com.renletro.audio;

import java.util.TimerTask;

import com.renletro.audio.HeadsetReader;
import com.renletro.audio.HeadsetReader.ReceiveState;

public class TimerOutTask extends TimerTask
{
	final HeadsetReader device;

	public TimerOutTask(HeadsetReader device) {
		this.device = device;
	}

	@Override
	public void run() {
		device.log("++++++++++TIMER_OUT++++++++");
		if (HeadsetReader.isDeviceAvailable(device)) {
			device.log("Device is Opened:" + HeadsetReader.isDeviceAvailable(device));
			HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.TIMER_OUT);
		}
	}
}
