package com.renletro.audio;

/**
 * Constant sample byte patterns and wave phase values.
 * 
 */
final class FillPatterns
{

	public static enum Phase
	{
		IN_PHASE, ANTI_PHASE
	}

	/**
	 * Sample byte values for 8-bit PCM: 0 is the lowest level and 0xff the highest.
	 */
	private static final char ZERO_PAIR[] = { 0, 0 };

	private static final char ONE_PAIR[] = { 0xff, 0xff };

	private static final char HIGH_BYTE_PAIR[] = { 0, 0xff };

	private static final char SINGLE_ONE[] = { 0xff };

}
