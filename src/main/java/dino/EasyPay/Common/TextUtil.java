/*
 * Static string helpers used across the app: JSON parsing that returns null on failure, digit
 * filtering and splitting, MD5 hex digests of strings and raw resources, name and regex checks,
 * decimal formatting, money addition rounded to cents, and grouping card numbers in fours. Most
 * methods stand alone; isChineseName builds on isChineseChar, and formatCardNumber builds on the
 * recursive groupDigits.
 */
package dino.EasyPay.Common;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TextUtil {

	public static JSONObject parseJson(String jsonString) {
		JSONObject root = null;
		// Null, empty or whitespace-only input returns null without parsing; malformed JSON also
		// returns null after the stack trace is printed.
		if (jsonString == null || jsonString.trim().length() == 0) {
			return root;
		}
		try {
			root = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace(System.err);
		}
		return root;
	}

	public static String digitsOnly(String input) {
		String output = "";
		// Only ASCII '0' to '9' are kept, so "a1-2" gives "12"; a null input throws.
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) <= '9' && input.charAt(i) >= '0') {
				output += input.substring(i, i + 1);
			}
		}
		return output;
	}

	/**
	 * Inserts key at keys[start], shifting later entries right up to end and dropping keys[end-1],
	 * so [a,b,c] with key d, start 0 and end 3 becomes [d,a,b]. When back is true and key already
	 * sits in keys[0..end), only the entries before it shift, so key c gives [c,a,b].
	 */
	public static void moveToFront(String keys[], String key, int start,
			int end, boolean back) {

		if (start == end) {
			return;
		}

		boolean found = false;
		if (back == true) {
			// equals is called on every slot before the match, so those slots must be non-null.
			for (int j = 0; j < end; j++) {
				if (keys[j].equals(key)) {

					for (int k = j; k > 0; k--) {
						keys[k] = keys[k - 1];
					}
					keys[0] = key;
					found = true;
					break;
				}

			}
		}

		if (!found) {
			String temp = keys[start];
			keys[start] = key;
			// Each recursive call carries the displaced entry one slot right with back set to
			// false, so the search runs only on the first call.
			moveToFront(keys, temp, start + 1, end, false);
		}

	}

	/**
	 * Both branches yield (value + 1) / 2, which rounds halves up for non-negative values: 7 gives
	 * 4 and 6 gives 3.
	 */
	public static int ceilHalf(int value) {
		int first = value / 2;
		int second = (value + 1) / 2;

		if (first == second) {
			return first;
		}
		return second;
	}

	public static String[] splitNonDigits(String digits) {
		final int len = digits.length();
		// Empty input returns null, and a single character is returned as is even when it is not a
		// digit.
		if (len == 0) {
			return null;
		}
		if (len == 1) {
			return new String[] { digits };
		}
		// A leading non-digit run yields an empty first element, so "a12b3" gives ["", "12", "3"].
		return digits.split("\\D+");
	}

	public static String md5Hex(String content) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();

			md.update(content.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider ends the whole process here.
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		byte[] byteArray = md.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Each byte becomes two lowercase hex digits, with 0x0a padded to "0a", so the result
			// is 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	public static boolean isChineseName(String name) {

		if (name == null) {
			return false;
		}
		final int len = name.length();
		// Accepts two to five characters, each of which must fall inside the range that
		// isChineseChar checks.
		if (len < 2 || len > 5) {
			return false;
		}

		for (int i = 0; i < len; i++) {
			if (!isChineseChar(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static Boolean isChineseChar(char c) {
		if ((c >= 0x0391 && c <= 0xFFE5)) // 中文字符
			return true;
		return false;
	}

	public static boolean matchesRegex(String input, String pattern) {
		// Null or empty input returns false without compiling the pattern; otherwise the pattern
		// must match the whole string.
		if (!TextUtils.isEmpty(input)) {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(input);
			return m.matches();
		}
		return false;
	}

	public static String formatDecimal(String input, int decimalPoints) {

		String formatStr = input;

		// A count below 1 returns the input unchanged, even when it is not numeric.
		if (decimalPoints < 1) {
			return formatStr;
		}
		String format = "0.";
		for (int i = 0; i < decimalPoints; i++) {
			format += "0";
		}

		try {
			if (TextUtils.isEmpty(input)) {
				// Empty input returns the pattern itself, e.g. "0.00" for two places; non-numeric
				// input returns null, and 3.14159 with two places rounds to 3.14.
				formatStr = format;
			} else {
				DecimalFormat decimalFormat = new DecimalFormat(format);
				formatStr = decimalFormat.format((Double.valueOf(input)));
			}
		} catch (Exception e) {
			formatStr = null;
		}
		return formatStr;
	}

	public static String addAmounts(String amount1, String amount2) {

		double amt1 = 0.0;
		double amt2 = 0.0;
		try {
			if (!TextUtils.isEmpty(amount1)) {
				amt1 = Double.valueOf(amount1);
			}
			if (!TextUtils.isEmpty(amount2)) {
				amt2 = Double.valueOf(amount2);
			}
			// Rounds the sum to cents: "10.5" plus "2.25" gives "12.75", and "10" plus an empty
			// string gives "10.0".
			return String.valueOf(Math.round((amt1 + amt2) * 100) / 100.0);
		} catch (Exception e) {
			// A non-numeric amount returns a message naming both inputs in place of a number.
			return amount1 + "和" + amount2 + "中有不全是数字";
		}

	}

	public static String formatCardNumber(String cardNumber) {
		String strNumber = cardNumber.replace(" ", "");
		return groupDigits(strNumber);
	}

	/**
	 * Splits off four characters per recursion, so "1234567890123" becomes "1234 5678 9012 3".
	 */
	private static String groupDigits(String s) {
		if (s.length() > 4) {
			return s.substring(0, 4) + " "
					+ groupDigits(s.substring(4, s.length()));
		}
		return s;
	}

	public static String md5OfResource(Context context, int rid) {
		InputStream fis = context.getResources().openRawResource(rid);
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// The raw resource is read in 1024-byte chunks; any failure prints the trace and
			// returns an empty string.
			while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return new BigInteger(1, md5.digest()).toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
