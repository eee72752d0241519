/*
 * Checks conversion between Nepali (BS) and Gregorian dates and the localization helpers, under
 * Robolectric. Known date pairs are converted in both directions. Day and month arithmetic is
 * stepped across month and year ends, and weekday numbers are checked on both sides of 1943/4/14.
 * LanguageUtility is checked for when dates and digits come out in Devanagari. It stores its
 * language and zone settings through the application context, so every test ends with
 * TestSupport.reset.
 */
package com.norvofen.library.nepcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvofen.library.util.LanguageUtility;

import com.pellatra.football.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NepaliCalendarTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	/**
	 * Formats as year/month/day with no zero padding, so 9 December 2005 reads "2005/12/9". Every
	 * assertion compares against strings of this form.
	 */
	private static String ymd(BaseDate d) {
		return d.getYear() + "/" + d.getMonth() + "/" + d.getDay();
	}

	/**
	 * Builds an EnglishDate through setDate, with months counted from 1, as the assertions show:
	 * 12 is December.
	 */
	private static EnglishDate english(int y, int m, int d) {
		EnglishDate date = new EnglishDate();
		date.setDate(y, m, d);
		return date;
	}

	@Test
	public void convertsKnownPairsBothWays() {
		assertEquals("2005/12/9", ymd(DateConverter.convert(new NepaliDate(2062, 8, 24))));
		assertEquals("2062/8/24", ymd(DateConverter.convert(english(2005, 12, 9))));
		assertEquals("2071/2/29", ymd(DateConverter.convert(english(2014, 6, 12))));
		// 2000/1/1 BS maps to 1943/4/14. The weekday test below works from this pair.
		assertEquals("1943/4/14", ymd(DateConverter.convert(new NepaliDate(2000, 1, 1))));
		// These two cases sit on either side of the Nepali year turn. 13 April 1986 is still the
		// last day of 2042, day 31 of month 12, while 14 April 2030 is already 2087/1/1.
		assertEquals("2042/12/31", ymd(DateConverter.convert(english(1986, 4, 13))));
		assertEquals("2087/1/1", ymd(DateConverter.convert(english(2030, 4, 14))));
	}

	@Test
	public void mainPrintsBothConversions() {
		// System.out is swapped for a buffer so the lines main prints can be searched. The finally
		// block puts the real stream back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			DateConverter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("NepaliDate : 2062/8/24 Friday"));
		assertTrue(buffer.toString().contains("EnglishDate : 2005/12/9 Friday"));
	}

	@Test
	public void todayInNepali() {
		// Today is read in Kathmandu time. Calendar counts months from 0, hence the +1 before
		// building the EnglishDate.
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("Asia/Katmandu"));
		EnglishDate today = english(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		assertEquals(ymd(DateConverter.convert(today)), ymd(DateConverter.getTodayNepali()));
	}

	@Test
	public void dayArithmeticAcrossMonthAndYearEnds() {
		// 2012 is a leap year, so 28 February steps to 29 February and then to 1 March. 2013 is
		// not, and goes straight from 28 February to 1 March.
		EnglishDate leap = english(2012, 2, 28);
		leap.addDays(1);
		assertEquals("2012/2/29", ymd(leap));
		leap.addDays(1);
		assertEquals("2012/3/1", ymd(leap));
		EnglishDate plain = english(2013, 2, 28);
		plain.addDays(1);
		assertEquals("2013/3/1", ymd(plain));
		EnglishDate newYear = english(2013, 12, 31);
		newYear.addDays(1);
		assertEquals("2014/1/1", ymd(newYear));
		newYear.addDays(-1);
		assertEquals("2013/12/31", ymd(newYear));
		// Month 12 of 2070 BS ends on day 30, so one more day gives 2071/1/1 and two days back
		// gives 2070/12/29.
		NepaliDate chaitra = new NepaliDate(2070, 12, 30);
		chaitra.addDays(1);
		assertEquals("2071/1/1", ymd(chaitra));
		chaitra.addDays(-2);
		assertEquals("2070/12/29", ymd(chaitra));
		// One day back from the first of month 3 of 2071 lands on day 31, the length of month 2 in
		// that year.
		NepaliDate jestha = new NepaliDate(2071, 3, 1);
		jestha.addDays(-1);
		assertEquals("2071/2/31", ymd(jestha));
		// addMonth carries into the year and keeps the day. 11 + 3 = 14 gives month 2 of 2072. 2 −
		// 14 = −12 borrows two years and gives month 12 of 2070.
		NepaliDate falgun = new NepaliDate(2071, 11, 5);
		falgun.addMonth(3);
		assertEquals("2072/2/5", ymd(falgun));
		falgun.addMonth(-14);
		assertEquals("2070/12/5", ymd(falgun));
		// isBefore is strict: two equal dates give false.
		assertTrue(english(2014, 6, 11).isBefore(english(2014, 6, 12)));
		assertFalse(english(2014, 6, 12).isBefore(english(2014, 6, 12)));
		assertFalse(english(2015, 1, 1).isBefore(english(2014, 12, 31)));
	}

	@Test
	public void dayOfWeekBeforeAndAfterReference() {
		// Weekdays are numbered from 0 for Sunday; 12 June 2014, a Thursday, gives 4. 4 and 13
		// April 1943 are nine days apart, and 9 mod 7 = 2 matches the step from 0 to 2.
		assertEquals(0, english(1943, 4, 4).getDayOfWeek());
		assertEquals(2, english(1943, 4, 13).getDayOfWeek());
		// An EnglishDate built without a date has a default that falls on a Wednesday, 3 in this
		// numbering.
		assertEquals(3, new EnglishDate().getDayOfWeek());
		assertEquals(4, english(2014, 6, 12).getDayOfWeek());
		assertEquals("Thursday", new NepaliDate(2071, 2, 29).getDayOfWeekString());
		// 2000/1/4 BS is 1943/4/17, four days after the Tuesday 13 April asserted above. So 2 + 4
		// = 6, a Saturday.
		assertEquals(6, new NepaliDate(2000, 1, 4).getDayOfWeek());
	}

	@Test
	public void localizedDateIsNepaliOnlyForNepaliInKathmandu() {
		// 20:00 UTC on 12 June 2014 is 01:45 on Friday 13 June in Kathmandu, 2071/2/30 BS
		Date kickOff = new Date(1402603200000L);
		// In Kathmandu time with the default language, the date is still Gregorian and in English.
		// Only after the language becomes "ne" does the same format give the Nepali weekday, day
		// and month.
		LanguageUtility.setTimeZone(context, "Asia/Katmandu");
		assertEquals("Friday 13 June", LanguageUtility.getLocalizedDate(context, kickOff, "EEEE dd MMMM"));
		LanguageUtility.setCurrentLanaguage(context, "ne");
		assertEquals("शुक्रबार ३० जेठ", LanguageUtility.getLocalizedDate(context, kickOff, "EEEE dd MMMM"));
		// Passing Locale.US keeps the time in English even while Nepali is the chosen language.
		assertEquals("01:45 AM", LanguageUtility.getLocalizedDate(context, kickOff, "hh:mm a", java.util.Locale.US));
		// the zone's canonical spelling counts as Kathmandu too
		LanguageUtility.setTimeZone(context, "Asia/Kathmandu");
		assertEquals("शुक्रबार ३० जेठ", LanguageUtility.getLocalizedDate(context, kickOff, "EEEE dd MMMM"));
		// With the zone at UTC and Locale.US given, the same instant reads as Thursday 12 June in
		// English.
		LanguageUtility.setTimeZone(context, "UTC");
		assertEquals("Thursday 12 June", LanguageUtility.getLocalizedDate(context, kickOff, "EEEE dd MMMM", java.util.Locale.US));
	}

	@Test
	public void localizedNumbersInDevanagari() {
		// Both "ne" and "hi" get Devanagari digits, converted one digit at a time (2071 gives
		// २०७१), while "es" keeps ASCII digits.
		assertEquals("२०७१", LanguageUtility.getLocalizedNumber(context, 2071, "ne"));
		assertEquals("४५", LanguageUtility.getLocalizedNumber(context, 45, "hi"));
		assertEquals("45", LanguageUtility.getLocalizedNumber(context, 45, "es"));
		assertEquals("२०७१", NepaliDate.toDevnagariLipi(2071));
	}
}
