/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {

	/**
	 * Date and time of day in the local time zone, two space-separated tokens.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * @return the time as date text, e.g. "2026-12-12 16:52:49.123".
	 */
	public static String getDateString(long millis) {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(millis));
	}

	/**
	 * Reads back the text that getDateString writes.
	 * @throws IllegalArgumentException when the text isn't such a date.
	 */
	public static long getTimeInMillis(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		}
		catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + date, e);
		}
	}
}
