/*
 * Converts dates between DateInfo, which holds a year, 1-based month, day, hour and minute, and
 * java.util.Date, text and packed numbers, and does calendar arithmetic on them. The shifting
 * methods render a DateInfo as a yyyy年MM月dd日 string and parse it leniently. They then move it with
 * the Date setters, which roll overflow into the next month or year, and copy the fields back into
 * the same object. fillDaysAndWeeks and getLastDayOfMonth build on shiftDate, so they change the
 * DateInfo passed to them.
 */
package dino.EasyPay.Common;

import android.text.TextUtils;
import android.text.format.Time;

import dino.EasyPay.model.DateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Writes five consecutive days into both arrays, so each must hold at least five slots.
	 * shiftDate changes date in place and returns it, so each pass moves one day further on.
	 */
	public static void fillDaysAndWeeks(DateInfo date, String[] days,
			String[] weekdays) {
		// E.g. a start of 2024-02-27 fills days 27, 28, 29, 1, 2, since 2024 is a leap year; the
		// empty language gives Chinese weekday labels.
		days[0] = String.valueOf(date.day);
		weekdays[0] = getWeekday(date, "");
		for (int i = 1; i < 5; i++) {
			DateInfo nextDay = DateUtil.shiftDate(1, date, 0);
			days[i] = String.valueOf(nextDay.day);
			weekdays[i] = DateUtil.getWeekday(nextDay, "");
		}
	}

	public static String getWeekday(DateInfo dtInput, String language) {
		String[] weekDays = { "Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat" };
		String[] weekDaysCN = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		DateInfo theDate = new DateInfo();
		theDate.year = dtInput.year;
		theDate.month = dtInput.month;
		theDate.day = dtInput.day;
		// January and February count as months 13 and 14 of the year before, putting any leap day
		// at the end of the counted year.
		if (theDate.month == 1 || theDate.month == 2) {
			theDate.month += 12;
			theDate.year--;
		}
		// 0 is Sunday through 6 Saturday. For 2024-01-01: 1+1+26+8+2023+505-20+5 = 2549, and 2549
		// % 7 = 1, Monday.
		int w = (theDate.day + 1 + 2 * theDate.month + 3 * (theDate.month + 1)
				/ 5 + theDate.year + theDate.year / 4 - theDate.year / 100 + theDate.year / 400) % 7;
		// language must not be null; anything but English selects the Chinese labels.
		return language.equals("English") ? weekDays[w] : weekDaysCN[w];
	}

	/**
	 * amount is how far to shift, and unit picks the unit: 0 for days, 1 for months, 2 for
	 * years. The argument is changed in place and returned. If parsing fails, it is returned
	 * unchanged.
	 */
	public static DateInfo shiftDate(int amount, DateInfo theDate,
			int unit) {

		String sDate = Integer.toString(theDate.year) + "年"
				+ Integer.toString(theDate.month) + "月"
				+ Integer.toString(theDate.day) + "日";
		SimpleDateFormat dfChina = new SimpleDateFormat("yyyy年MM月dd日");
		Date date;
		try {
			date = dfChina.parse(sDate);
			switch (unit) {
			case 0:// 0代表日，1代表月，2代表年
				date.setDate(date.getDate() + amount);
				break;
			case 1:// 0代表日，1代表月，2代表年
				// Overflow rolls forward: 2024-01-31 plus one month is February 31, which becomes
				// 2024-03-02.
				date.setMonth(date.getMonth() + amount);
				break;
			case 2:// 0代表日，1代表月，2代表年
				date.setYear(date.getYear() + amount);
			default:
			}
			// Date counts years from 1900 and months from 0.
			theDate.year = 1900+date.getYear();
			theDate.month = 1 + date.getMonth();
			theDate.day = date.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return theDate;
	}

	public static DateInfo addDays(int days, DateInfo theDate) {

		String sDate = Integer.toString(theDate.year) + "年"
				+ Integer.toString(theDate.month) + "月"
				+ Integer.toString(theDate.day) + "日";
		SimpleDateFormat dfChina = new SimpleDateFormat("yyyy年MM月dd日");
		Date date;
		try {
			date = dfChina.parse(sDate);
			date.setDate(date.getDate() + days);
			theDate.year = 1900+date.getYear();
			theDate.month = 1 + date.getMonth();
			theDate.day = date.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return theDate;
	}

	/**
	 * Returns only the shifted day of month, e.g. 2024-01-30 and 3 give 2; -1 means parsing
	 * failed.
	 */
	public static int getShiftedDay(int days, DateInfo theDate) {
		int result = -1;
		String sDate = Integer.toString(theDate.year) + "年"
				+ Integer.toString(theDate.month) + "月"
				+ Integer.toString(theDate.day) + "日";
		SimpleDateFormat dfChina = new SimpleDateFormat("yyyy年MM月dd日");
		Date date;
		try {
			date = dfChina.parse(sDate);
			date.setDate(date.getDate() + days);
			result = date.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 2024-3-7 becomes 20240307; month and day are zero-padded, the year is not.
	 */
	public static String toCompactDate(DateInfo theDate) {

		String sYear = String.valueOf(theDate.year);
		String sMonth = String.format("%02d", theDate.month);
		String sDay = String.format("%02d", theDate.day);

		return sYear + sMonth + sDay;
	}

	public static Date getCurrentDate() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		// Seconds and milliseconds stay those of this instant; only year to minute come from Time.
		Date mydate = new Date();
		mydate.setYear(t.year - 1900);
		mydate.setMonth(t.month);
		mydate.setDate(t.monthDay);
		mydate.setHours(t.hour); // 0-23
		mydate.setMinutes(t.minute);
		return mydate;
	}

	/**
	 * Returns null when input does not match formatStr. With adjust, getYear() and getMonth() on
	 * the result read back the full year and the 1-based month, e.g. 2024 and 3.
	 */
	public static Date parseDate(String input, String formatStr, boolean adjust) {
		Date result = null;
		SimpleDateFormat df = new SimpleDateFormat(formatStr);
		try {
			result = df.parse(input);
			if(adjust){
				result.setYear(1900+result.getYear());
				result.setMonth(1+result.getMonth());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int toDateInt(DateInfo theDate) {
		// 2024-03-07 gives 20240307, so later dates give larger numbers for valid months and days.
		return theDate.year * 10000 + theDate.month * 100 + theDate.day;
	}

	public static double toDateFloat(DateInfo theDate) {
		double iDate = theDate.year * 10000;
		float iLitDate = theDate.month * 100;
		float iLitDate2 = theDate.day;
		float iLitDate3 = theDate.hour / 24;
		float iLitDate4 = theDate.minute / 1440;
		iDate = iDate + iLitDate + iLitDate2 + iLitDate3 + iLitDate4;
		return iDate;
	}

	public static int getLastDayOfMonth(DateInfo theDate) {
		// Starting at day 1 keeps the month shift from overshooting; theDate ends on the last day,
		// e.g. 2024-02 goes to 2024-03-01, back to 2024-02-29, and 29 is returned.
		theDate.day = 1;
		DateInfo firstDayNextMonth = DateUtil.shiftDate(1, theDate, 1);
		DateInfo lastDayOfMonth = DateUtil.shiftDate(-1, firstDayNextMonth,
				0);
		return lastDayOfMonth.day;
	}

	public static String toDateTimeString(DateInfo dateInfo) {
		String sYear = String.valueOf(dateInfo.year);
		String sMonth = String.format("%02d", dateInfo.month);
		String sDay = String.format("%02d", dateInfo.day);
		String sHour = String.format("%02d", dateInfo.hour);
		String sMinute = String.format("%02d", dateInfo.minute);
		// Seconds are always 00, matching the pattern checkTimeout parses.
		String sSecond = String.format("%02d", 0);
		return sYear + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMinute + ":" + sSecond;
	}

	public static DateInfo getNow() {
		DateInfo result = new DateInfo();
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH) + 1;
		int iDay = c.get(Calendar.DATE);
		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinute = c.get(Calendar.MINUTE);
		result.year = iYear;
		result.month = iMonth;
		result.day = iDay;
		result.hour = iHour;
		result.minute = iMinute;
		return result;
	}

	public static int getDaysInMonth(int year, int month) {
		// A zero year becomes 1800 and a zero month January; (2023, 2) gives 28.
		if (year == 0) {
			year = 1800;
		}
		if (month == 0) {
			month = 1;
		}
		DateInfo dateInfo = new DateInfo(year, month, 1);
		return getLastDayOfMonth(dateInfo);
	}

	public static int checkTimeout(String compareDate, int elapse) {
		int result = 0;
		if (!TextUtils.isEmpty(compareDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateInfo nowDate = DateUtil.getNow();
			Date d1, d2;
			try {
				// Formatting now through toDateTimeString drops its seconds.
				d1 = sdf.parse(DateUtil.toDateTimeString(nowDate));
				d2 = sdf.parse(compareDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return result;
			}
			// E.g. compareDate 10:00:00 with now 12:30 on the same day is 2.5 hours, so elapse 2
			// gives 2; a future compareDate gives 1 for any elapse of 0 or more.
			long diff = d1.getTime() - d2.getTime();
			// hour is the full elapsed time in hours.
			float hour = (diff / (float) (1000 * 60 * 60));
			// Returns 0 for an empty or unparsable date, 2 when the elapsed hours exceed elapse,
			// and 1 otherwise.
			if (hour > elapse) {
				result = 2;
			} else {
				result = 1;
			}
		}
		return result;
	}

	// 某一个时间还有多久就要结束了
	public static long daysUntilEnd(String theDate, String endDate) {
		long result = 0;
		if (!TextUtils.isEmpty(theDate) && !TextUtils.isEmpty(endDate)) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// endDate needs at least 11 characters; its date and the following space are kept and
			// the time is set to the end of that day.
			String remdate = endDate.substring(0, 11) + "23:59:59";
			Date d1, d2;
			try {
				d1 = df.parse(remdate);
				d2 = df.parse(theDate);
			} catch (ParseException e) {
				CommonFun.logDebug("ParseException in method timePassed");
				return result;
			}
			// Partial days are dropped: 2024-03-05 12:00:00 to 2024-03-07 23:59:59 gives 2; an end
			// before the start gives a negative count.
			result = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
		}
		return result;
	}

	/**
	 * @param startDate
	 * @param endDate
	 * @return 指定的结束日期距离指定的起始日期有多远，单位为天，当发生解析错误时返回Integer.MIN_VALUE
	 */
	public static long daysBetween(String startDate, String endDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long result = Integer.MIN_VALUE;
		Date d1, d2;
		try {
			d1 = df.parse(startDate);
			d2 = df.parse(endDate);
		} catch (ParseException e) {
			return result;
		}
		// Rounding absorbs days of 23 or 25 hours from daylight saving; 2024-03-01 to 2024-03-04
		// gives 3, and swapped gives -3.
		result = Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
		return result;
	}

	public static String formatNow(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		return sdf.format(calendar.getTime());

	}
}
