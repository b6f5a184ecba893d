package com.renletro.audio;

import android.util.Log;

/**
 * Finds the begin and the end of a reply in the recorded samples. A reply is coded the way
 * AudioSender codes: while it lasts the level swings between high and low every half bit (5
 * samples at 44100 Hz) or whole bit, and before and after it the line is quiet.
 */
final class FrameDetector
{
	/**
	 * Samples closer to zero than this count as quiet.
	 */
	private static final int THRESHOLD = 4096;

	/**
	 * Swings in a row that mark a begin: 16 are 8 bits of the preamble.
	 */
	private static final int BEGIN_SWINGS = 16;

	/**
	 * A level held longer than a bit and a half is no swing of a frame.
	 */
	private static final int MAX_RUN = 15;

	/**
	 * Quiet samples that close a chunk at the end of a reply, more than any run within a frame.
	 */
	private static final int END_QUIET = 100;

	/**
	 * Debug logging is off until enableDebug is called with true.
	 */
	private static boolean debugEnabled = false;

	private static String logTag = new String();

	public static void log(String str)
	{
		if (FrameDetector.debugEnabled)
		{
			Log.d(FrameDetector.logTag, new StringBuilder(String.valueOf(str)).append('\n').toString());
		}
	}

	public static void enableDebug(String logTag, boolean bEnable)
	{
		if (bEnable)
		{
			FrameDetector.debugEnabled = true;
			if (logTag.length() < 1)
			{
				// When debugging is enabled, a tag shorter than one character is replaced by a
				// default tag. Disabling stores the given tag unchanged.
				FrameDetector.logTag = "gd-seed";
			} else
			{
				FrameDetector.logTag = logTag;
			}
		} else
		{
			FrameDetector.debugEnabled = false;
			FrameDetector.logTag = logTag;
		}
	}

	// 1 high, -1 low, 0 quiet.
	static int level(short sample)
	{
		// The bound is strict, so a sample of exactly ±4096 counts as quiet.
		return sample > THRESHOLD ? 1 : (sample < -THRESHOLD ? -1 : 0);
	}

	// True when samples[offset, offset + count) hold BEGIN_SWINGS swings between high and low in a row.
	public static boolean detectBegin(short[] samples, int offset, int count)
	{
		int swings = 0;
		int last = 0;
		int run = 0;
		for (int i = offset; i < offset + count; i++)
		{
			int level = level(samples[i]);
			if (level != last)
			{
				// A change counts as a swing only between high and low, and only if the level just
				// left lasted at most MAX_RUN samples. A quiet sample or a longer run starts the
				// count again from 0.
				swings = (level != 0 && last != 0 && run <= MAX_RUN) ? swings + 1 : 0;
				last = level;
				run = 0;
			}
			run++;
			if (swings >= BEGIN_SWINGS)
			{
				log("detectBegin at " + i);
				return true;
			}
		}
		return false;
	}

	// True when samples[offset, offset + count) end with END_QUIET quiet samples (or are all quiet).
	public static boolean detectEnd(short[] samples, int offset, int count)
	{
		// With fewer than END_QUIET samples the whole range is checked, so a count of 0 returns
		// true.
		for (int i = offset + count - Math.min(END_QUIET, count); i < offset + count; i++)
		{
			if (level(samples[i]) != 0)
			{
				return false;
			}
		}
		log("detectEnd");
		return true;
	}
}
