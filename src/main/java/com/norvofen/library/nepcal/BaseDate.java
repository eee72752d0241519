/*
 * Calendar-independent date arithmetic on year, month and day fields. Subclasses supply the month
 * length, a reference date and that date's weekday. Dates move one day at a time, rolling over
 * months and years. The distance from the reference date is counted by stepping, and the weekday
 * is that distance modulo 7 added to the reference weekday.
 */
package com.norvofen.library.nepcal;

public abstract class BaseDate{

	protected int year;
	protected int month;
	protected int day;
	
	public BaseDate(){}
	
	public BaseDate(int year, int month, int day){
		this.year=year;
		this.month=month;
		this.day=day;
	}
	
	public void setDate(int year, int month, int day){
		this.year=year;
		this.month=month;
		this.day=day;
	}
	
	/**
	 * Reads fixed character positions, so "2062-08-24" gives 2062, 8 and 24, and any other layout
	 * is misread or throws.
	 */
	public void setDate(String date){
		//Format - yyyy-mm-dd
		this.year=Integer.parseInt(date.substring(0, 4));
		this.month=Integer.parseInt(date.substring(5, 7));
		this.day=Integer.parseInt(date.substring(8, 10));
		
		System.out.println(this.year+" "+this.month+" "+this.day);
		
		
	}
	
	
	public void addSingleDay(){
		day++;
		if (day>this.getMaximumDaysInMonth()){
			day=1;
			month++;
			if (month>12){
				month=1;
				year++;
			}
		}
	}
	
	public void substractSingleDay(){
		day--;
		if(day<1){
			month--;
			if(month<1){
				year--;
				month=12;
			}
			
			// The month is moved before asking for its length, so the day becomes the last day of
			// the previous month.
			day=this.getMaximumDaysInMonth();
		}
	}
	
	/**
	 * Takes time proportional to the number of days, and zero does nothing.
	 */
	public void addDays(int days){
		if (days>0){
			for (int i=0;i<days;i++){
				this.addSingleDay();
			}
		}
			
		if (days<0){
			//if days is negative we have to add single day backwards
			for (int i=0;i<days*-1;i++){
				this.substractSingleDay();
			}
		}
	}
	
	public int getDaysSinceReferenceDate(){
		int factor=1;
		
		// These fields are saved because, when this date is the earlier one, it is itself stepped
		// forward to the reference date and has to be restored below. The result is negative when
		// this date comes before the reference date.
		int _year=year;
		int _month=month;
		int _day=day;
		
		BaseDate lowerDate,higerDate;
		if (this.isBefore(this.getReferenceDate())){
			lowerDate=this;
			higerDate=this.getReferenceDate();
			factor=-1;
		}else{
			lowerDate=this.getReferenceDate();
			higerDate=this;
		}
		
		int dayCount=0;
		
		while(lowerDate.isBefore(higerDate)){
			lowerDate.addSingleDay();
			dayCount++;
		}
		
		year=_year;
		month=_month;
		day=_day;
		
		return dayCount*factor;
		
	}
	
	/**
	 * Compares year, then month, then day, and is strictly before: equal dates give false.
	 */
	public boolean isBefore(BaseDate compareDate){
		boolean before = true;
		
		if(this.year>=compareDate.year){
			if(this.year>compareDate.year){
				before=false;
			}else if (this.month>=compareDate.month){
				if(this.month>compareDate.month){
					before=false;
				}else if(this.day>=compareDate.day){
					before=false;
				}
			}
		}
		
		return before;
		
	}
	
	/**
	 * Takes a BaseDate, so it is an overload rather than an override of Object.equals.
	 */
	public boolean equals(BaseDate anotherDate){
		return ((this.day==anotherDate.day)&&(this.month==anotherDate.month)&&(this.year==anotherDate.year));
	}
	
	
	
	/**
	 * With a reference weekday of 2 and 10 days after the reference date, this gives (2+3)%7=5. At
	 * 10 days before, it gives (7-3)%7=4, then (2+4)%7=6. A difference of zero takes the else
	 * branch and yields the reference weekday.
	 */
	public int getDayOfWeek(){
		int dayDiffFromReference=  getDaysSinceReferenceDate();
		int iDay;
		
		if (dayDiffFromReference>0){
			iDay = (dayDiffFromReference % 7);
			iDay = (referenceDayOfWeek()+iDay)%7;
			
		}else{
			//dayDiffFromReference is negative since date is less than reference
			dayDiffFromReference = dayDiffFromReference * -1;	//making it positive
			dayDiffFromReference = dayDiffFromReference % 7;	//modding it so as to get remaining days
			//now adjust it according
			iDay = (7-dayDiffFromReference)%7;
			iDay = (referenceDayOfWeek()+iDay) % 7; 
		}
		return iDay;
	}
	
	public abstract int getMaximumDaysInMonth();
	public abstract BaseDate getReferenceDate();
	public abstract int referenceDayOfWeek();
	
	public String toString(){
		return this.getClass().getName()+" : "+year+"/"+month+"/"+day+" "+getDayOfWeekString();
	}
	
	public String currentMonth(){
		return "Base";
	}
		
	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Overflow and underflow carry whole years, e.g. month 11 plus 3 gives month 2 of the next
	 * year. The day is left as is.
	 */
	public void addMonth(int count){
		month=month+count;
		if (month>12){
			year+=(month-1)/12;
			month=(month-1)%12+1;
		}
		else if (month<1){
			// Month 2 plus -3 gives -1, so the year drops by 13/12=1 and the month becomes
			// 12-1=11.
			year-=(12-month)/12;
			month=12-(-month)%12;
		}
	}

	/**
	 * Index 0 is Sunday, matching the 0 to 6 range returned by getDayOfWeek.
	 */
	public static final String[] daysOfWeek={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	
	public String getDayOfWeekString(){
		int iDay = this.getDayOfWeek();
		return BaseDate.daysOfWeek[iDay];
	}
}
