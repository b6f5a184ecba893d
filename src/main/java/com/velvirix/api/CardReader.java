package com.velvirix.api;

import android.media.AudioRecord;
import android.media.AudioTrack;

import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Main class of the SReader API, shared through a single static instance.
 */

public class CardReader {

	public static final String API_NAME = "SReaderApi";
	
	private static CardReader INSTANCE = new CardReader();
	int sampleRate = 0;
	
	final Object lock = new Object();
	int errorCode = 0;
	int[] response = null;
	String errorText = "";
	boolean running = false;
	boolean paused = false;
	/**
	 * Holds items received from AudioDecoder. queueHead is advanced only by readBuffer and
	 * queueTail only by enqueue, and one slot is always kept free.
	 */
	private int[] queue = new int[4096];
	private int queueHead = 0;
	private int queueTail = 0;
	/**
	 * Holds outgoing items. writeBuffer advances ringWritePos and readRing advances ringReadPos.
	 */
	private int[] ring = new int[4096];
	int ringReadPos = 0;
	int ringWritePos = 0;
	ResponseHandler handler = null;
	private LooperThread receiver = null;
	private AudioDecoder recorderThread = null;
	private AudioOutputThread playerThread = null;
	private String key = "PLACEHOLDERKEY16";
	private String derivedKey = null;
	int command = 0;
	
	public CardReader() {
		errorCode = 0;
		command = 0;
	}
	
	/**
	 * Gets singleton object instance.
	 * @return Object instance
	 */
	public static CardReader getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Converts the arrays of bytes into hex sequence.
	 * 
	 * @param data The array of bytes
	 * @return The hex sequence
	 */
	private static String toHex(byte[] data) {
        // Each byte becomes two uppercase digits, so 0x0A gives "0A".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            String stmp = Integer.toHexString(data[i] & 0xFF);
            if (stmp.length() == 1) {
                sb.append('0');
            }
            sb.append(stmp.toUpperCase());
        }
        return sb.toString();
    }

	/**
	 * Sets the error text that matches the current response and error codes.
	 */
	void updateErrorText() {
		// command holds the response code of the last parsed frame. For 0x6F, errorCode bits 0x10,
		// 0x20 and 0x40 mark tracks 1 to 3 as empty, and bits 1, 2 and 4 mark track errors, so
		// 0x30 means tracks 1 and 2 are empty.
		errorText = "Unkown";
		switch(command) {
		case 0x50:
			if(errorCode == 0) errorText = "Response Timeout";
			break;
		case 0x57:
			if(errorCode == 0) errorText = "Command EDC Error";
			break;
		case 0x6D:
			if(errorCode == 0) errorText = "Command Instruction Error";
			break;
		case 0x6E:
			if(errorCode == 0) errorText = "Command length Error";
			break;
		case 0x6F:
			if(errorCode == 0x10) errorText = "T1 Empty";
			else if(errorCode == 0x20) errorText = "T2 Empty";
			else if(errorCode == 0x40) errorText = "T3 Empty";
			else if(errorCode == 0x30) errorText = "T1,T2 Empty";
			else if(errorCode == 0x60) errorText = "T2,T3 Empty";
			else if(errorCode == 0x50) errorText = "T1,T3 Empty";
			else if(errorCode == 1) errorText = "T1 Error";
			else if(errorCode == 2) errorText = "T2 Error";
			else if(errorCode == 4) errorText = "T3 Error";
			else if(errorCode == 3) errorText = "T1,T2 Error";
			else if(errorCode == 6) errorText = "T2,T3 Error";
			else if(errorCode == 5) errorText = "T1,T3 Error";
			else if(errorCode == 7) errorText = "T1,T2,T3 Error";
			else errorText = "Data Error in Decode";
			break;
		case 0x90:
			if(errorCode == 0) errorText = "ACK";
			else if(errorCode == 1) errorText = "Power On ACK";
			else if(errorCode == 2) errorText = "Card Data ready ACK";
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the current response code.
	 * 
	 * @param code Not used, the response code is always reset to 0.
	 */
	void clearCommand(int code) {
		command = 0;
	}

	/**
	 * Clears the current response data.
	 * 
	 * @param data Not used, the response data is always reset to null.
	 */
	void clearResponse(int[] data) {
		response = null;
	}

	/**
	 * Parses a frame received from the reader and stores its data, response code and error code.
	 * 
	 * @param data The received frame.
	 * @param length The number of received items.
	 * @return <code>true</code> if the frame end marker and checksum are valid.
	 */
	boolean parseResponse(int[] data, int length) {
		boolean valid = false;
		// Cleared first, so a rejected frame leaves no data. command and errorCode are still
		// overwritten before the checksum is checked.
		response = null;
		// Frame layout: 0x1C, a two-byte size, size-2 data items, response code, error code,
		// marker 0x3F, then a checksum XORing every earlier item. A frame without data reads 1C 00
		// 02 90 00 3F B1, which is an ACK.
		if(length >= 3 && data[0] == 0x1C) {
			int size = (data[1] & 0xff) << 8 | data[2] & 0xff;
			if(size >= 2) {
				int marker;
				int checksum;
				int dataXor;
				if(size != 2) {
					if(data.length - 3 < size) return valid;
					response = new int[size - 2];
					System.arraycopy(data, 3, response, 0, size - 2);
					dataXor = 0;
					for(int j = 0; j < size - 2; j++) {
						dataXor ^= response[j];
					}
					// Data ends at index size. With size 5, data sits at 3 to 5 and the codes at 6
					// and 7.
					command = data[size + 1];
					errorCode = data[size + 2];
					if(length > size + 3) {
						marker = data[size + 3];
						if(length > size + 4) checksum = data[size + 4];
						else checksum = 0;
					} else {
						marker = 0;
						checksum = 0;
					}
				} else {
					// Frame without data: only response and error codes
					command = data[3];
					errorCode = data[4];
					if(length > 5) {
						marker = data[5];
						if(length > 6) checksum = data[6];
						else checksum = 0;
					} else {
						marker = 0;
						checksum = 0;
					}
					dataXor = 0;
				}
				if(marker == 0x3F && checksum == (marker ^ (command ^ 0x1C ^ errorCode) ^ data[1] ^ data[2] ^ dataXor)) {
					valid = true;
				}
			}
		}
		return valid;
	}
	
	/**
	 * Sends notification to the handler message.
	 * 
	 * @param code The notification code 
	 */
	void notifyHandler(int code) {
		// Messages carry what 0 and the code in arg1. AudioDecoder sends frame counts and reset
		// sends -1.
		if(running && handler != null) {
			handler.sendMessage(handler.obtainMessage(0, code, 0));
		}
	}

	/**
	 * Clears the current error code.
	 * 
	 * @param code Not used, the error code is always reset to 0.
	 */
	void clearErrorCode(int code) {
		errorCode = 0;
	}
	
	/**
	 * This method converts hex sequence into array of bytes.
	 * 
	 * @param s hex sequence to convert.
	 * @return The array of bytes.
	 */
    private static byte[] hexToBytes(String s) {
        // Null or empty input returns null. Each byte takes two hex digits; an odd last digit is
        // dropped, and a non-hex digit throws NumberFormatException.
        byte[] buff = null;
        if (s != null && s.length() > 0) {
            buff = new byte[s.length() / 2];
            for (int i = 0; i < s.length() / 2; i++) {
                buff[i] = (byte)((Integer.parseInt(s.substring(i << 1, (i << 1) + 1), 16) << 4)
                                + Integer.parseInt(s.substring((i << 1) + 1, (i << 1) + 2), 16));
            }
        }
        return buff;
    }
    
    /**
     * Truncates the array of bytes at the first 0xFF byte.
     * 
     * @param data The original array of bytes. 
     * @return The trimmed array of bytes.
     */
    private static byte[] trimTrailing(byte[] data) {
        // Without a 0xFF byte the same array is returned.
        int i = 0;
        for(i = 0; i < data.length; i++) {
            if(data[i] == (byte)0xFF) break;
        }
        if(i != data.length) {
            byte[] temp = new byte[i];
            System.arraycopy(data, 0, temp, 0, i);
            data = temp;
        }
        return data;
    }

    /**
     * Decrypts data.
     * 
     * @param keyString The initial key for decryption.
     * @param cipherText The text for decryption.
     * @return The decrypted text.
     */
	private String desDecrypt(String keyString, String cipherText) {
        byte[] key = keyString.getBytes();
        String plainText = null;
        
        if(key == null) return plainText;

        // DESKeySpec uses the first 8 key bytes and throws for fewer. Any failure, including
        // ciphertext that is not a multiple of 8 bytes under NoPadding, is printed and null is
        // returned.
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, desKey, sr);
            byte messageByte[] = cipher.doFinal(hexToBytes(cipherText));
            plainText = toHex(messageByte);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        return plainText;
    }

    /**
     * Encrypts data.
     * 
     * @param key The initial key for encryption.
     * @param plaintext The text for encryption.
     * @return The encrypted text.
     */
	private String tripleDesEncrypt(String key, String plaintext) {
        String result = null;
        byte[] keydata = key.getBytes();
        // A 16-byte key K1K2 becomes K1K2K1 for DESede by copying the first 8 bytes again.
        if(keydata.length == 16) {
            byte[] temp = new byte[24];
            System.arraycopy(keydata, 0, temp, 0, keydata.length);
            System.arraycopy(keydata, 0, temp, keydata.length, 8);
            keydata = temp;
        }
        try {
            SecretKey desKey = new SecretKeySpec(keydata, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey);
            byte[] enc = cipher.doFinal(hexToBytes(plaintext));
            result = toHex(enc);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Converts current response code into String in hex format.
	 * @return The string in hex format.
	 */
	private String responseAsHex() {
		String temp = null;
		if(response == null) temp = null;
		else {
			temp = "";
			for(int j = 0; j < response.length; j++) {
				// OR-ing 0xFFFFFF00 always gives eight hex digits, so the last two are the
				// zero-padded lowercase byte: 0x0A gives ffffff0a, then 0a.
				temp += Integer.toHexString((0xFF & response[j]) | 0xFFFFFF00).substring(6);
			}
		}
		return temp;
	}
	
	/**
	 * Converts current response code into String.
	 * @return The string.
	 */
	private String responseAsText() {
		String temp = null;
		if(response == null) temp = null;
		else {
			temp = "";
			for(int j = 0; j < response.length; j++) {
				// Each item's low byte becomes one char, so 0x41 gives 'A'.
				temp += (char)(0xFF&response[j]);
			}
		}
		return temp;
	}

	/**
	 * @param buffer Array of items to be extracted.
	 * @param maxlength Maximum number items that could be read.
	 * @return The number of currently read items.
	 */
	public int readBuffer(int[] buffer, int maxlength) {
		int num = 0;
		// Reads tail and head once and writes back only queueHead, leaving queueTail to enqueue.
		int tail = queueTail;
		int head = queueHead;
		if(head != tail) {
			while((head != tail) && (num < maxlength)) {
				buffer[num++] = queue[head++];
				if(head >= 4096) head = 0;
			}
			queueHead = head;
		}
		return num;
	}

	/**
	 * Gets the reader confirmation by waiting for maximum <code>timeout</code> of time.
	 * @param timeout Maximum wait time in milliseconds.
	 * @return <code>true</code> if the reader acknowledged current working mode, 
	 * <code>false</code> if the reader responded differently,
	 * <code>null</code> if the method was called in non-running state 
	 * @throws TimeoutException If the timeout expires
	 */
	public Boolean checkAck(long timeout) {
		// Answers true only if the stored response data is the single byte 0xAA.
		int[] checkCommand = {0xAA};
		if(!running) return null;
		synchronized(this) {
			writeBuffer(checkCommand, checkCommand.length);
		}
		try{
			synchronized(lock) {
				// Returns early only on a notify of lock, which stopReading sends. An elapsed time
				// of at least timeout counts as a timeout, and a timeout of 0 waits until notified
				// and then always throws.
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return "AA".equalsIgnoreCase(responseAsHex());
	}
	
	/**
	 * Calculate and return authentication code.
	 * @param encodedKey The encoded key to get decryption key.
	 * @param data The data to calculate authentication code.
	 * @return Encrypted data for authentication or <code>null</code> in case of error occurs.
	 */
	public String authenticate(String encodedKey, String data) {
		derivedKey = desDecrypt(key, encodedKey);
		// derivedKey and data must each be 16 hex digits, that is 8 bytes.
		if(derivedKey.length() == 16 && data.length() == 16) {
			byte[] first = hexToBytes(data);
			byte[] second = hexToBytes(derivedKey); 
			byte[] temp = new byte[8];
			// temp[0..3] take first[3..0] XOR second[4..7], and temp[4..7] take first[4..7] XOR
			// second[3..0]. For example, temp[0] is first[3] ^ second[4] and temp[4] is first[4] ^
			// second[3].
			for(int i=0; i<8; i++) {
				if(i < 4) temp[i] = (byte)(first[3-i] ^ second[i + 4]);
				else temp[i] = (byte)(first[i] ^ second[7 - i]);
			}
			byte[] result = hexToBytes(tripleDesEncrypt(key, toHex(temp)));
			// The result is 8 encrypted bytes followed by the last 8 bytes of key, 32 hex digits
			// in all. The offset counts chars, which matches bytes only for single-byte
			// characters.
			byte[] auth = new byte[16];
			System.arraycopy(result, 0, auth, 0, 8);
			System.arraycopy(key.getBytes(), key.length() - 8, auth, 8, 8);
			return toHex(auth);
		}
		else return null;
	}

	/**
	 * Set password for authentication.
	 * @param passwd The password
	 */
	public void setKey(String passwd) {
		key = passwd;
	}

	/**
	 * AudioDecoder rechecks this about once per second while paused.
	 */
	public void setPaused(boolean pause) {
		paused = pause;
	}

	/**
	 * Adds a decoded item to the input queue.
	 * @param data The item to add
	 * @return <code>true</code> if the item was added, <code>false</code> if the queue is full
	 */
	public boolean enqueue(int data) {
		boolean result = false;
		int tail = queueTail;
		int head = queueHead;
		// The queue is full when tail sits just behind head, or at 4095 with head at 0. One slot
		// stays empty so that head == tail always means empty.
		if((tail != head-1) && (tail < (head + 4096 - 1))) {
			queue[queueTail] = data;
			queueTail = (queueTail < 4095)?(queueTail + 1):0;
			result = true;
		}
		return result;
	}
	
	public int available() {
		int len = 0;
		// Returns free slots minus one, so a write never reaches the read position. With both at
		// 10 it gives 4095; with read at 0 and write at 4095 it gives 0.
		if(ringWritePos < ringReadPos) len = (ringReadPos - ringWritePos) - 1;
		else len = (ringReadPos + (4096 - ringWritePos)) - 1;
		return len;
	}
	
	public int writeBuffer(int[] buffer, int length) {
		int bytes = 0;
		int rest = 0;
		int left = 0;
		// All or nothing: returns 0 without writing when length is not positive or exceeds
		// available().
		if(length <= 0 || length > available()) return 0;
		rest = 4096 - ringWritePos;
		bytes = (rest > length)?length:rest;
		System.arraycopy(buffer, 0, ring, ringWritePos, bytes);
		// Wraps the rest to the front. From position 4094, six items go two at the end and four at
		// 0, leaving ringWritePos at 4.
		if(bytes < length) {
			left = length - bytes;
			System.arraycopy(buffer, bytes, ring, 0, left);
		}
		left = ringWritePos + length;
		if(left >= 4096) left -= 4096;
		ringWritePos = left;
		return length;
	}
	
	/**
	 * Requests the reader to read the first magnetic track.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The magnetic track data.
	 */
	public String readTrack1(long timeout) {
		int[] getTrack1 = new int[6];
	    int j = 0;
	    // A request is 0x1B, a selector, two zero items, '/', and the XOR of the first five, so
	    // 0x1B ^ '1' ^ '/' gives 0x05.
	    getTrack1[j++] = 0x1B;
	    getTrack1[j++] = '1';
	    getTrack1[4] = '/';
	    getTrack1[5] = 0x05;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getTrack1, getTrack1.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsText();
	}

    /**
     * Decrypts data with a hex encoded key.
     * 
     * @param hexKey The key for decryption in hex format.
     * @param cipherText The text for decryption.
     * @return The decrypted text, cut at the first 0xFF byte.
     */
	public String tripleDesDecrypt(String hexKey, String cipherText) {
        String result = null;
        byte[] keydata = hexToBytes(hexKey);
        // Same K1K2K1 extension as tripleDesEncrypt, here applied to the hex-decoded key.
        if(keydata.length == 16) {
            byte[] temp = new byte[24];
            System.arraycopy(keydata, 0, temp, 0, 16);
            System.arraycopy(keydata, 0, temp, 16, 8);
            keydata = temp;
        }
        try {
            SecretKey desKey = new SecretKeySpec(keydata, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            byte[] dec = cipher.doFinal(hexToBytes(cipherText));
            result = toHex(trimTrailing(dec));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

	/**
	 * Takes the next item from the outgoing buffer.
	 * 
	 * @return The item, or -1 if the buffer is empty.
	 */
	public int readRing() {
		int value;
		if(ringReadPos == ringWritePos) value = -1;
		else {
			value = ring[ringReadPos];
			ringReadPos = (ringReadPos >= 4095)?0:(ringReadPos + 1);
		}
		return value;
	}

	/**
	 * Requests the reader to read the second magnetic track.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The magnetic track data.
	 */
	public String readTrack2(long timeout) {
		int[] getTrack2 = new int[6];
	    int j = 0;
	    getTrack2[j++] = 0x1B;
	    getTrack2[j++] = '2';
	    getTrack2[4] = '/';
	    getTrack2[5] = 0x06;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getTrack2, getTrack2.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	/**
	 * Requests the reader to read the third magnetic track.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The magnetic track data.
	 */
	public String readTrack3(long timeout) {
		int[] getTrack3 = new int[6];
	    int j = 0;
	    getTrack3[j++] = 0x1B;
	    getTrack3[j++] = '3';
	    getTrack3[4] = '/';
	    getTrack3[5] = 0x07;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getTrack3, getTrack3.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	/**
	 * Creates the receiving, recording and playing threads.
	 * 
	 * @return <code>true</code> if all threads were created.
	 */
	public boolean init() {
		boolean result = false;
		try {
			// A constructor exception returns false, and fields assigned before it stay set.
			receiver = new LooperThread(this);
			recorderThread = new AudioDecoder(this);
			playerThread = new AudioOutputThread(this);
			result = true;
		} catch (Exception e) {
			;
		}
		return result;
	}

	/**
	 * Requests the reader to read card data in field A.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The card field A data.
	 */
	public String readFieldA(long timeout) {
		int[] getFieldA = new int[6];
	    int j = 0;
	    getFieldA[j++] = 0x1B;
	    getFieldA[j++] = 'A';
	    getFieldA[4] = '/';
	    getFieldA[5] = 0x75;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getFieldA, getFieldA.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	public boolean isReady() {
		return recorderThread != null && playerThread != null;
	}

	/**
	 * Requests the reader to read card data in field B.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The card field B data.
	 */
	public String readFieldB(long timeout) {
		int[] getFieldB = new int[6];
	    int j = 0;
	    getFieldB[j++] = 0x1B;
	    getFieldB[j++] = 'B';
	    getFieldB[4] = '/';
	    getFieldB[5] = 0x76;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getFieldB, getFieldB.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	public void startReading() {
		if(isReady() && !running) {
			synchronized(this) {
				// Indices are reset before the threads start. Each thread can start only once, and
				// stopReading nulls recorderThread and playerThread, so init must run again before
				// another start.
				running = true;
				queueHead = 0;
				queueTail = 0;
				ringReadPos = 0;
				ringWritePos = 0;
			}
			receiver.start();
			recorderThread.start();
			playerThread.start();
		}
	}

	/**
	 * Requests the reader to read card data in field C.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The card field C data.
	 */
	public String readFieldC(long timeout) {
		int[] getFieldC = new int[6];
	    int j = 0;
	    getFieldC[j++] = 0x1B;
	    getFieldC[j++] = 'C';
	    getFieldC[4] = '/';
	    getFieldC[5] = 0x77;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getFieldC, getFieldC.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	public void stopReading() {
		if(isReady() && running) {
			synchronized(this) {
				running = false;
			}
			// The interrupts and notifyAll end waits early. A woken read method returns the stored
			// response unless its timeout has passed.
			recorderThread.interrupt();
			playerThread.interrupt();
			synchronized(lock) {
				lock.notifyAll();
			}
			
			receiver.quit();
			try {
				if(recorderThread != null) {
					// Taken under the decoder's lock so that no read is in progress. Nulling
					// recorder makes processSamples return 0 and skips the decoder's own release.
					synchronized(recorderThread.lock) {
						if(recorderThread != null) {
							if(recorderThread.recorder != null) {
						        if (AudioRecord.RECORDSTATE_STOPPED != recorderThread.recorder.getRecordingState()) {
						        	recorderThread.recorder.stop();
						        }
						    	recorderThread.recorder.release();
						    	recorderThread.recorder = null;
							}
						}
					}
				}
			} catch (Exception e) {
				;
			} finally {
				recorderThread = null;
			}

			try {
				if(playerThread != null) {
					synchronized(playerThread.lock) {
						if(playerThread != null) {
							if(playerThread.track != null) {
						        if (AudioTrack.PLAYSTATE_STOPPED != playerThread.track.getPlayState()) {
						        	playerThread.track.stop();
						        }
						        playerThread.track.release();
						        playerThread.track = null;
							}
						}
					}
				}
			} catch (Exception e) {
				;
			} finally {
				playerThread = null;
			}
		}
	}


	public String getError() {
		return errorText;
	}

	/**
	 * Requests the reader to read card data in field D.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The card field D data.
	 */
	public String readFieldD(long timeout) {
		int[] getFieldD = new int[6];
	    int j = 0;
	    getFieldD[j++] = 0x1B;
	    getFieldD[j++] = 'D';
	    getFieldD[4] = '/';
	    getFieldD[5] = 0x78;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getFieldD, getFieldD.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	/**
	 * Requests the reader to read card data in field E.
	 * 
	 * @param timeout Maximum wait time in milliseconds.
	 * @return The card field E data.
	 */
	public String readFieldE(long timeout) {
		int[] getFieldE = new int[6];
	    int j = 0;
	    getFieldE[j++] = 0x1B;
	    getFieldE[j++] = 'E';
	    getFieldE[4] = '/';
	    getFieldE[5] = 0x79;
	    if(!running) return null;
		synchronized(this) {
			writeBuffer(getFieldE, getFieldE.length);
		}
		try{
			synchronized(lock) {
				long now = System.currentTimeMillis();
				lock.wait(timeout);
				now = System.currentTimeMillis() - now;
				if(now >= timeout) throw new TimeoutException();
			}
		}catch(Exception e){
			throw sneakyThrow(e);
		}
		return responseAsHex();
	}

	public void reset() {
		if(running) {
			int[] resetReader = new int[6];
		    int j = 0;
		    resetReader[j++] = 0x1B;
		    // Same layout as the read requests; 0x1B ^ 0x81 ^ '/' gives 0xB5.
		    resetReader[j++] = 0x81;
		    resetReader[4] = '/';
		    resetReader[5] = 0xB5;
			synchronized(this) {
				writeBuffer(resetReader, resetReader.length);
			}
			try{
				// Waits a fixed 3000 ms. A timeout or interrupt is ignored, and the buffers are
				// cleared regardless.
				synchronized(lock) {
					long now = System.currentTimeMillis();
					lock.wait(3000);
					now = System.currentTimeMillis() - now;
					if(now >= 3000) throw new TimeoutException();
				}
			}catch(Exception e){
				;
			}
			notifyHandler(-1);
			queueHead = 0;
			queueTail = 0;
			ringReadPos = 0;
			ringWritePos = 0;
		}
	}

	public String getKey() {
		return key;
	}

	/**
	 * Rethrows any exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so checked exceptions escape undeclared. The return type
		// lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
