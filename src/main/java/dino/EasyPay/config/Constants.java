/*
 * Central compile-time constants: a debug switch, server address strings, preference key names,
 * integer state and request codes, and regular expressions for validating user input. The nested
 * static classes only group these values, and nothing here holds mutable state.
 */
package dino.EasyPay.config;

public class Constants {
	public static final boolean DEBUG = false;
	/**
	 * Has one %s inside the host name, so formatting it needs exactly one argument, which becomes
	 * part of that host.
	 */
	public static final String SERVER_URL_FORMAT = "https://pay%s.example:3250/";

	public static class EmptyHolder {

	}

	public static class ReservedHolder {

	}

	public static class DefaultValue {
		public static final String DEFAULT_FLAG = "1";
	}

	/**
	 * Three distinct states numbered from 0; any code that stores or compares a state relies on
	 * these exact integers.
	 */
	public static class StateCode {
		public static final int STATE_INIT = 0;
		public static final int STATE_OPEN = 1;
		public static final int STATE_CLOSED = 2;
	}

	public static class ServerUrl {
		public static final String SERVER_1 = "https://pay1.alphapay.example:3250";
		public static final String SERVER_2 = "https://pay2.alphapay.example:3250";
		public static final String SERVER_3 = "https://pay3.alphapay.example:3250";
		public static final String SERVER_4 = "https://pay4.alphapay.example:3250";
		public static final String SERVER_5 = "https://pay1.betapay.example:3250";
		public static final String SERVER_6 = "https://pay2.betapay.example:3250";
		public static final String SERVER_7 = "https://www.gammapay.example:3250";
	}

	public static class PrefKeys {
		public static final String KEY_PAY_INFO = "PAY_INFO";
		public static final String KEY_CARD_INFO = "CARD_INFO";
		public static final String KEY_MD5 = "MD5";
		public static final String KEY_CARD_NO = "CARD_NO";
		public static final String KEY_FROM_MODULE = "FROM_MODULE";
		public static final String KEY_SAVED_DATA = "SAVED_DATA";
	}

	public static class RequestCode {
		public static final int CODE_100 = 100;
		public static final int CODE_101 = 101;
		public static final int CODE_102 = 102;
		public static final int CODE_103 = 103;
	}

	/**
	 * The patterns carry no ^ or $ anchors, so String.matches checks the whole input while
	 * Matcher.find accepts any matching substring. The identity-card pattern takes 17 digits plus
	 * a final digit or lowercase x only, so an uppercase X fails.
	 */
	public static class RegexPattern {
		/** 4-12位数字或字母 */
		public static final String PATTERN_PASSWORD = "[A-Za-z0-9]{4,12}";
		/*** 16位数字或字母 */
		public static final String PATTERN_ALNUM_16 = "[A-Za-z0-9]{16}";
		/*** 6-12位数字或字母 */
		public static final String PATTERN_ALNUM_6_12 = "[A-Za-z0-9]{6,12}";
		/*** 1开头的11位数字 */
		public static final String PATTERN_MOBILE = "[1]{1}[0-9]{10}";
		/*** 15位数字 */
		public static final String PATTERN_DIGITS_15 = "[0-9]{15}";
		/*** 18位身份证号码 */
		public static final String PATTERN_ID_CARD = "[0-9]{17}[0-9x]{1}";
		/*** 4位数字 */
		public static final String PATTERN_DIGITS_4 = "[0-9]{4}";
		/*** 6位数字 */
		public static final String PATTERN_DIGITS_6 = "[0-9]{6}";
		/*** 3位数字 */
		public static final String PATTERN_DIGITS_3 = "[0-9]{3}";
		/*** 1-99位数字 */
		public static final String PATTERN_DIGITS_1_99 = "[0-9]{1,99}";
		/*** 1-19位数字 */
		public static final String PATTERN_DIGITS_1_19 = "[0-9]{1,19}";
	}

}
