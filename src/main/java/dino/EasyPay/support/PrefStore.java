/*
 * Wraps the private "CONFIG" SharedPreferences, which all instances share. The typed setters
 * commit each write at once, and the getters default to an empty string or zero. The key constants
 * name the entries that the rest of the package stores.
 */
package dino.EasyPay.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

	public static final String PREFS_NAME = "CONFIG";
	public static final String KEY_ACCOUNT = "ACCOUNT";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_ACCOUNT_INFO = "ACCOUNTINFO";
	public static final String KEY_DEAL_INFO = "DEALINFO";
	public static final String KEY_SHOP_ID = "SHOPID";

	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**
	 * Constructor
	 */
	public PrefStore(Context _context) {
		context = _context;
		prefs = context.getSharedPreferences(PREFS_NAME, (Context.MODE_PRIVATE));
		// One editor is kept for the object's lifetime, and every setter commits through it
		// synchronously.
		editor = prefs.edit();
	}
	
	public void setString(String name, String value) {
		// Null is stored as "", so a reader cannot tell a null value from an empty or absent one.
		String s = value==null? "" : value;
		editor.putString(name, s).commit();
	}

	public void setInt(String name, int value) {
		editor.putInt(name, value).commit();
	}

	public void setFloat(String name, float value) {
		editor.putFloat(name, value).commit();
	}

	public void setLong(String name, long value) {
		editor.putLong(name, value).commit();
	}

	public void setBoolean(String name, boolean value) {
		editor.putBoolean(name, value).commit();
	}

	public String getString(String name) {
		return prefs.getString(name, "");
	}
	
	public int getInt(String name) {
		return prefs.getInt(name, 0);
	}
	
	public float getFloat(String name) {
		return prefs.getFloat(name, 0);
	}
	
	public long getLong(String name) {
		return prefs.getLong(name, 0);
	}
	
	public boolean getBoolean(String name, boolean value) {
		return prefs.getBoolean(name, value);
	}
	
	/**
	 * Example: the key holds a time three days ago and days is 2, so d is 3 and the result is
	 * true. The integer division truncates, so 47 hours counts as 1 day. A key never set reads as
	 * 0, and the caller's default value is returned.
	 */
	public boolean isOlderThanDays(String key, int days, boolean value) {
		long last = getLong(key);
		if (last != 0) {
			long current = System.currentTimeMillis();
			int d = (int)((current - last) / (1000 * 24 *60 * 60));
			value = (d >= days);
		}
		return value;
	}
}
