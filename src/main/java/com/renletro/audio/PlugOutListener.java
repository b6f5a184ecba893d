/*
 * Reacts to a noisy event from the audio sender by marking the headset reader unavailable and
 * reporting DEVICE_PLUGOUT, but only when a state listener is registered.
 */
package com.renletro.audio;

import com.renletro.audio.HeadsetReader;
import com.renletro.audio.HeadsetReader.ReceiveState;
import com.renletro.audio.AudioSender.NoisyListener;

public class PlugOutListener implements NoisyListener
{
	final HeadsetReader device;

	public PlugOutListener(HeadsetReader device) {
		this.device = device;
	}

	@Override
	public void onNoisy() {
		if (HeadsetReader.getStateListener(device) != null) {
			HeadsetReader.setDeviceAvailable(this.device, false);
			HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.DEVICE_PLUGOUT);
		}
	}
}
