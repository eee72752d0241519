/*
 * Shared colors parsed once from hex strings: one for holidays, one value for ordinary days.
 */
package com.norvofen.library;

import android.graphics.Color;

public class Constants {
	public static int holidayColor    = Color.parseColor("#C74329");
	public static int nonHolidayColor = Color.parseColor("#525453");
	public static int nomalDayColor   = Color.parseColor("#525453");
	
}
