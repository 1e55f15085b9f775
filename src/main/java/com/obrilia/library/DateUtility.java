/*
 * Static helpers that format Date values and millisecond counts as strings with SimpleDateFormat
 * patterns, parse strings back into Dates, and compute whole-unit differences between two dates.
 * Most formatting uses Locale.UK. The duration formatters set UTC, so a millisecond count prints
 * as elapsed time rather than as a wall-clock time in the device zone. Every method builds its own
 * formatter, so no formatter is shared between calls.
 */
package com.obrilia.library;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtility {

	private static final String TAG = DateUtility.class.getSimpleName();
	/**
	 * The single M and d letters format months and days without zero padding, and they parse
	 * either one or two digits.
	 */
	public static final String DEFAULT_FORMAT = "yyyy-M-d HH:mm:ss";
	public static final String DATE_FORMAT_LONG = "EEEE dd MMMM y hh:mm a";
	public static final String DATE_FORMAT_SMALL = "EE dd MMM y";
	public static final String DATE_FORMAT_LONGSHORTDAY = "EE dd MMM y hh:mm a";
	public static final String DATE_FORMAT_LONGTIMEFIRST = "hh:mm a EE dd MMM y";
	public static final String DATE_FORMAT_STAMP = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String DATE_AND_TIME_FORMAT_SMALL = "dd MMM y 'at' hh:mm";
	
	public static final String DATE_FORMAT_DATE_TIME = "dd-MM-yyyy HH:mm";
	public static final String TIME_FORMAT = "HH:mm";
	
	public static final String MINUTES_FORMAT = "mm:ss";
	
	
	public static final String DEFAULT_FORMATSHORT = "yyyy-M-d";

	public static int getDayOfWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static String formatDate(Date dateIn, String format) {
		return new SimpleDateFormat(format, Locale.UK)
				.format(dateIn);
	}

	/**
	 * Parses with the default locale, unlike formatDate, which uses Locale.UK. Returns null when
	 * the text does not match the pattern, so callers must check for null.
	 */
	public static Date getDate(String date, String format) {
		SimpleDateFormat parser = new SimpleDateFormat(format);
		Date dateOut;
		try {
			dateOut = parser.parse(date);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
			dateOut = null;
		}
		return dateOut;
	}

	/**
	 * Returns the time elapsed from dataThen until now as hours:minutes:seconds without zero
	 * padding; for example, 3725 seconds gives "1:2:5". Hours are not wrapped at 24.
	 */
	public static String time(Date dataThen, Context context) {
		Date dataNow = new Date();

		long milliDiff = dataNow.getTime() - dataThen.getTime();
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliDiff);
		long minutes = seconds / 60;
		long hours = minutes / 60;

		return hours + ":" + minutes % 60 + ":" + seconds % 60;
	}

	public static long getHoursDifference(Date sessionStart, Date sessionEnd) {
		Calendar startDateTime = Calendar.getInstance();
		startDateTime.setTime(sessionStart);

		Calendar endDateTime = Calendar.getInstance();
		endDateTime.setTime(sessionEnd);

		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();

		// Subtracts the second date from the first, so the result is positive when sessionStart is
		// the later date. Integer division truncates, so a gap of 2 h 30 min gives 2.
		return (milliseconds1 - milliseconds2) / (60 * 60 * 1000);
	}

	public static int getMinsDifference(Date startDateTime, Date endDateTime) {

		long milliseconds1 = startDateTime.getTime();
		long milliseconds2 = endDateTime.getTime();

		// Uses the same sign order as getHoursDifference, and the minute count is cast to int.
		return (int) ((milliseconds1 - milliseconds2) / (60 * 1000));
	}

	public static String formatMilliseconds(long l) {
		Date lDate = new Date(l);
		SimpleDateFormat lFormat = new SimpleDateFormat(MINUTES_FORMAT, Locale.UK);
		// Setting UTC keeps the device time-zone offset out, so the count reads as a duration.
		// Only the minutes within the hour appear, so 3,665,000 ms prints "01:05".
		lFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return lFormat.format(lDate);
	}
	
	public static String formatMillisecondsLong(long l) {
		Date lDate = new Date(l);
		SimpleDateFormat lFormat = new SimpleDateFormat("mm:ss.SSS", Locale.UK);
		lFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return lFormat.format(lDate);
	}

	/**
	 * Unlike the other millisecond formatters, this one keeps the default time zone, so the output
	 * shifts with the device zone offset.
	 */
	public static String formatMilliseconds(long l, String format) {
		Date lDate = new Date(l);
		return new SimpleDateFormat(format, Locale.UK).format(lDate);
	}	
	public static long getDaysDifference(Date sessionStart, Date sessionEnd) {
		Calendar startDateTime = Calendar.getInstance();
		startDateTime.setTime(sessionStart);

		Calendar endDateTime = Calendar.getInstance();
		endDateTime.setTime(sessionEnd);

		long milliseconds1 = startDateTime.getTimeInMillis();
		long milliseconds2 = endDateTime.getTimeInMillis();

		// Divides by a fixed 86,400,000 ms, so the result counts whole 24-hour blocks, not
		// calendar days; a gap of 47 hours gives 1.
		return (milliseconds1 - milliseconds2) / (24 * 60 * 60 * 1000);
	}
	public static String returnFormattedTime(long timeMs) {
		// Same layout as formatMillisecondsLong, but the milliseconds follow a colon, so 65,123 ms
		// gives "01:05:123".
		SimpleDateFormat lFormat = new SimpleDateFormat("mm:ss:SSS",
				Locale.UK);
		lFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date lDate = new Date(timeMs);
		return lFormat.format(lDate);
	}
}
