package com.rentevia.playerstalker.util.formatting;

/**
 * Checks only the upper bounds of month and day, so call isDate first to make sure the string has
 * the expected shape.
 */
public class DateExtra {
	
	/**
	 * Retrieves whether the provided date has a month no higher than 12 and a day no higher than 31, in format like: yyyy-MM-dd
	 * @param date in format yyyy-MM-dd format
	 * @return true if legitimate, false if not
	 */
	public static boolean validDate(String date){
		
		// Needs at least three dash-separated parts, or the index access below throws.
		String[] sp=date.split("-");
		// Pads a one-digit month or day so the fixed offsets 5-7 and 8-10 line up, e.g. "2020-3-7"
		// becomes "2020-03-07".
		if(sp[1].length()==1||sp[2].length()==1){
			date=sp[0]+"-"+(sp[1].length()==1?"0":"")+sp[1]+"-"+(sp[2].length()==1?"0":"")+sp[2];
		}
		if(Integer.parseInt(date.substring(5, 7))>12){
			return false;
		}
		if(Integer.parseInt(date.substring(8, 10))>31){
			return false;
		}
		return true;
	}
	/**
	 * Simular to validDate(String date) - the difference is that this can be given a time stamp in the style: 23:59:59 and will see whether it is a legitimate given time stamp by means of normal calendar.
	 * @param time in format in style of 23:59:59 or 00:00:00
	 * @return true if legitimate, false if not
	 */
	public static boolean validTime(String time){
		// Reads fixed positions, so the input must be exactly "HH:mm:ss" as matched by isTime.
		if(Integer.parseInt(time.substring(0, 2))>23){
			return false;
		}
		if(Integer.parseInt(time.substring(3,5))>59){
			return false;
		}
		if(Integer.parseInt(time.substring(6, 8))>59){
			return false;
		}
		return true;
	}
	public static boolean isDate(String arg){
		return arg.matches("\\d{4}-\\d{1,2}-\\d{1,2}");
	}
	public static boolean isTime(String arg){
		return arg.matches("\\d{2}:\\d{2}:\\d{2}");
	}

}
