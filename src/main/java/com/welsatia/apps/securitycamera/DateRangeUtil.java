package com.welsatia.apps.securitycamera;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付で期間指定種を計算
 */
public class DateRangeUtil {
	
	public static int startIndex=0;
	public static int endIndex=1;
	/**
	 * The result always has 8 rows, and rows past the last enabled day hold two null dates.
	 */
	private static int maxRanges = 8;

	/**
	 * @return Date[n][2]  Date[i][0]=Start, Date[i][1]=End
	 */
	public static Date[][] buildDateRanges(
			int fromHour,
			int fromMinute,
			int toHour,
			int toMinute,
			boolean everyDayMode,
			boolean[] days
			){
		
		// Both calendars start from now, and only the time fields are replaced, so the first range
		// begins today or yesterday.
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar   = Calendar.getInstance();
		
		// returnvalue
		Date[][] dateRanges = new Date[maxRanges][2];
		 
		// These are HHMM numbers for comparison, not milliseconds: 22:30 becomes 2230 and 06:00
		// becomes 600.
		int startHhmm = fromHour*100 + fromMinute;
		int endHhmm   = toHour*100   + toMinute;
		// A range crossing midnight, such as 22:00 to 06:00, starts on the previous day; equal
		// times give a zero-length range.
		if(startHhmm > endHhmm){
			startCalendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		//set start date
		startCalendar.set(Calendar.HOUR_OF_DAY, fromHour);
		startCalendar.set(Calendar.MINUTE, fromMinute);
		startCalendar.set(Calendar.SECOND,0);
		startCalendar.set(Calendar.MILLISECOND,0);

		//set end date
		endCalendar.set(Calendar.HOUR_OF_DAY, toHour);
		endCalendar.set(Calendar.MINUTE, toMinute);
		endCalendar.set(Calendar.SECOND,0);
		endCalendar.set(Calendar.MILLISECOND,0);

		int index = 0;
		
		/* 
		 *   1    2   3   4   5   6   7
		 *   Sun  Mon Tue Wed Thu Fri Sat    -1 して 0 <= x <= 6
		 */
		int daycount = 0;
		// Walks at most 16 days (count 0 to 15) and stops early once 8 ranges are filled.
		while(daycount <= 15){
			
			//startDate is enabled?
			int dayofweek = startCalendar.get(Calendar.DAY_OF_WEEK)-1;
			boolean enabled = false;
			
			// The start date's weekday decides, indexed 0 for Sunday to 6 for Saturday; days is
			// read only when everyDayMode is false.
			if(everyDayMode || days[dayofweek]) {
				enabled = true;
			}
			
			if(enabled) {
				//set date pattern
				dateRanges[index] = new Date[2];
				dateRanges[index][startIndex] = startCalendar.getTime();
				dateRanges[index][endIndex] = endCalendar.getTime();
				index ++;
				
				if(index >=  maxRanges){
					break;
				}
			}
			
			//next date
			startCalendar.add(Calendar.DAY_OF_MONTH, 1);
			endCalendar.add(Calendar.DAY_OF_MONTH, 1);
			daycount ++;
		}
		
		return dateRanges;
	}
	
	/**
	 * Date[][] 
	 *  MM/dd,E,kk:mm-MM/dd,E,kk:mm#MM/dd,E,kk:mm-MM/dd,E,kk:mm
	 */
	public static String formatDateRanges(Date[][] dateRanges){
		StringBuffer buffer = new StringBuffer();
		
		// Rows up to the first unfilled one are formatted, and # goes only between pairs, never
		// before the first or after the last.
		for(int i = 0; i < dateRanges.length && dateRanges[i][startIndex] != null; i++){
			if( i != 0 )
				buffer.append("#");

			//display date
			String start = android.text.format.DateFormat.format("MM/dd,E,kk:mm", dateRanges[i][startIndex]).toString();
			String end   = android.text.format.DateFormat.format("MM/dd,E,kk:mm", dateRanges[i][endIndex]).toString();

			buffer.append(start);	buffer.append("-"); buffer.append(end);
		}
		return buffer.toString();
	}

}
