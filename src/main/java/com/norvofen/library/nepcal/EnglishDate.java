package com.norvofen.library.nepcal;

/**
 * A Gregorian date. new EnglishDate() is the reference date 1943/4/14, a Wednesday, which is the
 * same day as NepaliDate's reference 2000/1/1 BS.
 */
public class EnglishDate extends BaseDate {

	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public EnglishDate() {
		super(1943, 4, 14);
	}

	@Override
	public int getMaximumDaysInMonth() {
		if (month == 2 && (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)) {
			return 29;
		}
		return DAYS_IN_MONTH[month - 1];
	}

	@Override
	public BaseDate getReferenceDate() {
		// A fresh object each call, because BaseDate moves the date it is given.
		return new EnglishDate();
	}

	@Override
	public int referenceDayOfWeek() {
		return 3;
	}
}
