/*
 * Checks DateUtility's elapsed-time formats under a default zone with a half-hour offset. It
 * restores the original zone afterwards so later tests are unaffected.
 */
package com.obrilia.library;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** Elapsed times read as a clock, whatever the device's time zone. */
public class DateUtilityTest {

	@Test
	public void elapsedTimesAreClockStyleInAHalfHourZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// 90.5 seconds ago reads as 0 hours, 1 minute and 30 seconds; the half second is
			// dropped.
			assertEquals("0:1:30", DateUtility.time(new Date(System.currentTimeMillis() - 90500), null));
			assertEquals("01:05", DateUtility.formatMilliseconds(65000));
			assertEquals("01:05.250", DateUtility.formatMillisecondsLong(65250));
			assertEquals("01:05:250", DateUtility.returnFormattedTime(65250));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
