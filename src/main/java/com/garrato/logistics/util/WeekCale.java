/*
 * Maps a date to its weekday name in Chinese, using the default time zone.
 */
package com.garrato.logistics.util;

import java.util.Calendar;
import java.util.Date;

public class WeekCale {
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	public static String getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the array: Monday, 2,
		// gives index 1.
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
