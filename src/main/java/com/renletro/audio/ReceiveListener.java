/*
 * Translates recorder events into headset reader states and, when a recording completes, decodes
 * the captured samples into the reader's output buffer. BEGIN_RECEIVE and BUF_OVERFLOW pass
 * straight through. RECEIVE_OK reports END_RECEIVE and then decodes, ending in DECODE_OK, in
 * DECODE_ERROR for a missing sample buffer, or in RECEIVE_ERROR when the decoded length is not
 * positive or too large. All state lives on the reader and is reached through its static
 * accessors.
 */
package com.renletro.audio;

import com.renletro.audio.HeadsetReader;
import com.renletro.audio.HeadsetReader.ReceiveState;
import com.renletro.audio.AudioRecorder.RecordListener;
import com.renletro.audio.AudioRecorder.RecordState;

public class ReceiveListener implements RecordListener
{
	final HeadsetReader device;
	
	public ReceiveListener(HeadsetReader device) {
		this.device = device;
	}
	
	@Override
	public void onRecordState(RecordState recorderState) {
		// Events are handled only while the reader is running and has a listener; otherwise they are dropped.
		if(HeadsetReader.isRunning(this.device) && HeadsetReader.getStateListener(device) != null) {
			if(RecordState.BEGIN_RECEIVE == recorderState) { 
				HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.BEGIN_RECEIVE);
	
			} else if(RecordState.BUF_OVERFLOW == recorderState) { 
				HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.BUF_OVERFLOW);
				
			} else if(RecordState.RECEIVE_OK == recorderState) {
				HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.END_RECEIVE);
				short[] recordBuffer = HeadsetReader.getRecorder(this.device).getRecordBuffer();
				// The listener may have been cleared while END_RECEIVE was handled.
				if (HeadsetReader.getStateListener(device) == null) {
					return;
				}
				if(recordBuffer == null) {
					HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.DECODE_ERROR);
	
				} else {
					// Decoding goes into a fixed 2048-byte scratch buffer first, so that the
					// framing bytes can be removed before the copy into the reader's output
					// buffer.
					byte[] decodeBuffer = new byte[2048];
					// The decoder's return value is stored on the reader as the decoded length,
					// and the following steps read it back through getBufferLength.
					HeadsetReader.setDecodedLength(this.device, Decoder.decode(recordBuffer, HeadsetReader.getRecorder(this.device).recordedCount, decodeBuffer));
					int decodedLength = HeadsetReader.getBufferLength(device);
					// Both upper bounds keep the later arraycopy calls inside the scratch and
					// output buffers.
					if(decodedLength > 0
						&& decodedLength <= decodeBuffer.length
						&& decodedLength <= HeadsetReader.getOutputBuffer(device).length) {
            device.log("Decode Ok");
            
            // A well-formed frame is 0x02, length, payload, 0x03, one trailing byte: keep only the payload
            if(decodedLength >= 2
                && decodeBuffer[0] == AudioSender.SYNC_A
                && decodeBuffer[decodedLength - 2] == AudioSender.SYNC_B) {
              int payloadLength = decodeBuffer[1] & 0xff;
              // The frame is trimmed only when the declared length plus four framing bytes equals
              // the decoded length. For example, a length byte of 5 with 9 decoded bytes sets the
              // length to 5 and copies bytes 2 through 6.
              if(HeadsetReader.getBufferLength(device) == payloadLength + 4) {
                HeadsetReader.setDecodedLength(device, HeadsetReader.getBufferLength(device) - 4);
                System.arraycopy(decodeBuffer, 2, HeadsetReader.getOutputBuffer(device), 0, HeadsetReader.getBufferLength(device));
                device.log("mDeocdeDataLength:" + HeadsetReader.getBufferLength(device));
              }
              else {
                // Frames that fail the length check or the sync check are copied whole, with their
                // framing bytes included.
                System.arraycopy(decodeBuffer, 0, HeadsetReader.getOutputBuffer(device), 0, HeadsetReader.getBufferLength(device));
              }
            }
            else {
            	System.arraycopy(decodeBuffer, 0, HeadsetReader.getOutputBuffer(device), 0, HeadsetReader.getBufferLength(device));
            }					
						HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.DECODE_OK);
					} else {
						device.log("Decode Error");
						HeadsetReader.getStateListener(device).onStateChanged(ReceiveState.RECEIVE_ERROR);
					}
				}
			}
		}
	}
}
