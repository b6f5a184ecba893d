/*
 * Decides whether a headset is inserted by reading the first line of two files under
 * /sys/class/switch/h2w. It counts as present only when the name file has text and the numeric
 * state has its lowest bit set.
 */
package dino.EasyPay.HeadSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class HeadSetDetector {

	private static final String NAME_PATH = "/sys/class/switch/h2w/name";
	private static final String STATE_PATH = "/sys/class/switch/h2w/state";
	private static final int MASK_HEADSET = 1;
	private static final int STATE_HEADSET = 1;
	private static final int STATE_HEADPHONE = 2;
	private static final int STATE_HEADSET_AND_PHONE = STATE_HEADSET
			| STATE_HEADPHONE;

	/**
	 * it will read the states from sysfile
	 */
	static boolean isInserted() {
		boolean hasInserted = false;

		String deviceName = readDeviceName();
		if (deviceName != null && !deviceName.isEmpty()) {
			String strState = readState();
			if (strState != null && !strState.isEmpty()) {
				// A non-numeric state line throws NumberFormatException to the caller.
				int state = Integer.parseInt(strState.trim());

				// Only bit 0 of state decides: 1 and 3 count as inserted, while 2 and 0 do not.
				if (((state & (STATE_HEADSET_AND_PHONE) & state) & MASK_HEADSET) != 0) {
					hasInserted = true;
				}
			}
		}

		return hasInserted;
	}

	private static String readDeviceName() {
		return readSysFile(NAME_PATH);
	}

	private static String readState() {
		return readSysFile(STATE_PATH);
	}

	/**
	 * Returns the first line, or null when the file is missing, empty or unreadable.
	 */
	private static String readSysFile(String path) {
		String result = null;
		File file = new File(path);
		if (file.exists()) {
			try {
				path = file.getAbsolutePath();
				FileInputStream input = new FileInputStream(path);
				InputStreamReader inputReader = new InputStreamReader(input);
				BufferedReader bufReader = new BufferedReader(inputReader);
				result = bufReader.readLine();
				bufReader.close();
				inputReader.close();
				input.close();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
