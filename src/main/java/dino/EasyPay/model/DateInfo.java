/*
 * Holds a calendar date with hour and minute plus an isRunYue flag, and converts it to and from a
 * JSON object with keys year, month, day, hour, minute and isRunYue. It can be copied from another
 * instance, built from a java.util.Date or from an explicit year, month and day, or parsed from
 * JSON. Parse failures are only printed.
 */
package dino.EasyPay.model;

import dino.EasyPay.Common.TextUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DateInfo implements Serializable {
	private static final long serialVersionUID = 4851794828420914656L;

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int year = 0;
	public int month = 0;
	public int day = 0;
	public int minute = 0;
	public int hour = 0;
	public boolean isRunYue = false;

	public DateInfo(DateInfo other) {
		this.year = other.year;
		this.month = other.month;
		this.day = other.day;
		this.minute = other.minute;
		this.hour = other.hour;
		this.isRunYue = other.isRunYue;
	}

	public DateInfo() {

	}

	/**
	 * Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted and the month
	 * becomes 1-based. Seconds are dropped and isRunYue stays false.
	 */
	public DateInfo(Date today) {
		this.year = 1900 + today.getYear();

		this.month = 1 + today.getMonth();

		this.day = today.getDate();

		this.minute = today.getMinutes();

		this.hour = today.getHours();
	}

	/**
	 * Hour and minute stay 0 and isRunYue stays false.
	 */
	public DateInfo(int year, int month, int day) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	/**
	 * All six keys are required. On a missing or mistyped key, the fields read before it keep
	 * their parsed values and the rest keep their defaults, and no error reaches the caller.
	 */
	public DateInfo(String json_str) {
		try {
			JSONObject json = TextUtil.parseJson(json_str);

			this.year = json.getInt("year");
			this.month = json.getInt("month");
			this.day = json.getInt("day");
			this.hour = json.getInt("hour");
			this.minute = json.getInt("minute");
			this.isRunYue = json.getBoolean("isRunYue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public DateInfo(JSONObject json) {
		try {

			this.year = json.getInt("year");
			this.month = json.getInt("month");
			this.day = json.getInt("day");
			this.hour = json.getInt("hour");
			this.minute = json.getInt("minute");
			this.isRunYue = json.getBoolean("isRunYue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null instead of an object if a put throws.
	 */
	public JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();

			json.put("year", this.year);
			json.put("month", this.month);
			json.put("day", this.day);
			json.put("hour", this.hour);
			json.put("minute", this.minute);
			json.put("isRunYue", this.isRunYue);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public void fromJson(String json_str) {
		try {
			JSONObject json = TextUtil.parseJson(json_str);

			this.year = json.getInt("year");
			this.month = json.getInt("month");
			this.day = json.getInt("day");
			this.hour = json.getInt("hour");
			this.minute = json.getInt("minute");
			this.isRunYue = json.getBoolean("isRunYue");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
