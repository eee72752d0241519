/*
 * Converts between English and Nepali dates by measuring the source date's day offset from its
 * reference date and adding that offset to a freshly constructed target date. The result is right
 * only when a default-constructed target date sits on the day that matches the source calendar's
 * reference date.
 */
package com.norvofen.library.nepcal;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateConverter {
	
	
	/**
	 * Fixes "today" to Nepal's local date whatever the device time zone is.
	 */
	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

	public static NepaliDate convert(EnglishDate engDate){
		NepaliDate nepDate = new NepaliDate();
		nepDate.addDays(engDate.getDaysSinceReferenceDate());		
		return nepDate;
	}
	
	public static EnglishDate convert(NepaliDate nepDate){
		EnglishDate engDate = new EnglishDate();
		engDate.addDays(nepDate.getDaysSinceReferenceDate());		
		return engDate;
	}
	
	
	/*
	 * Returns Today as Nepali Date According To English Calendar
	 */
	public static NepaliDate getTodayNepali(){
		Calendar cal = new GregorianCalendar(tz);
		
		EnglishDate engDate=new EnglishDate();
		// Calendar.MONTH counts from 0, hence the +1.
		engDate.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
		
		return DateConverter.convert(engDate);
	}
	
	
	/*
	 * Test Module 
	 */
	public static void main(String args[]){
		EnglishDate engDate = new EnglishDate();
		// Unlike getTodayNepali, this uses the default time zone.
		Calendar cal = Calendar.getInstance();
		engDate.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
		NepaliDate nepDate=DateConverter.convert(engDate);
		
		NepaliDate nepDate1 = new NepaliDate(2062,8,24);
		EnglishDate engDate1 = DateConverter.convert(nepDate1);
		
		System.out.println(nepDate);
		System.out.println(engDate);
		System.out.println(nepDate1);
		System.out.println(engDate1);
		
		
	}
}
