/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the device's default zone. They
 * format the current moment, test whether a time lies in the future, and map a date to a weekday
 * number.
 */
package com.mibelix.problem.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期 相关辅助类
 */
public final class DateUtils {
	
	public static String getCurrentDateTimeCn(){
		 Calendar c = Calendar.getInstance();
	     // Fields are not zero-padded, and each is followed by a Chinese unit character.
	     String date = c.get(Calendar.YEAR) + "年" 
	    		 + (c.get(Calendar.MONTH) + 1) + "月"
	    		 + c.get(Calendar.DAY_OF_MONTH) + "日"
	    		 + c.get(Calendar.HOUR_OF_DAY) + "时"
	    		 + c.get(Calendar.MINUTE) + "分"
	    		 + c.get(Calendar.SECOND) + "秒";
	    return date;
	}
	
	public static String getToday() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}
	
	public static String formatTimestamp(long timestamp){
		   // Gives yyyy-MM-dd HH:mm:ss; keeping the first 16 characters leaves yyyy-MM-dd HH:mm.
		   return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);   
	}
	
	/**
	 * 
	 * @param timeString must be"yyyy-MM-dd HH:mm" format
	 * @return
	 */
	public static boolean isFutureDateTime(String timeString){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		java.util.Date now=new Date();
		long time=0;
		long now_millis=0;
		try {
			time=format.parse(timeString).getTime();
			now_millis=System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// A string that does not parse counts as not in the future, and a time equal to now is
			// also false.
			return false;
		}
		long differenceTime=time-now_millis;
		return differenceTime>0;
	}
	
	public static boolean isFutureMillis(long millis){
		long now=System.currentTimeMillis();
		return millis-now>0;
	}
	
	/**
	 * Indexed by DAY_OF_WEEK minus 1, so Sunday (1) maps to 7 and Monday (2) maps to 1.
	 */
	public static String[] weekNames={"7","1","2","3","4","5","6"};
	/** 返回星期几（1-7）*/
	public static String getWeekdayName(java.util.Date date){
		String name=null;
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		int index=c.get(Calendar.DAY_OF_WEEK);
		if(index>0 && index<8){
			name=weekNames[index-1];
		}
		return name;
	}

}
