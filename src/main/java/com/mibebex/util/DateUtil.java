/*
 * Static formatters that turn millisecond timestamps or Dates into strings or numeric month-day
 * values, plus helpers for the time one day ahead and for the current week's Monday and Sunday.
 */
package com.mibebex.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间操作工具类
 * 
 */
public class DateUtil {

	public static String formatSecond(long time) {
		// Yields only the seconds field of the timestamp, "00" to "59".
		return (String) DateFormat.format("ss", time);
	}

	public static String formatMinute(long time) {
		// Reads time as a duration; for example, 95000 ms renders as 01:35.
		return String.format("%02d:%02d", time / 60000 % 60, time / 1000 % 60);
	}

	public static String formatDate(Date date) {
		return (String) DateFormat.format("yyyyMMddkkmm", date);
	}

	public static String formatDateYMD(Date date) {
		return (String) DateFormat.format("yyyy-MM-dd", date);
	}

	public static long formatDateMMdd(String time) {
		// The string must hold a millisecond timestamp in decimal, or NumberFormatException is
		// thrown; parsing drops the leading zero, so 5 March gives "0305" and then 305.
		return Long.parseLong((String) DateFormat.format("MMdd", Long.parseLong(time)));
	}

	public static long getTomorrowDate() {
		Date d = new Date();
		Calendar cd = new GregorianCalendar();
		cd.setTime(d);
		cd.add(Calendar.DATE, 1);
		// Adds one calendar day to now, keeping the current time of day.
		return cd.getTime().getTime();
	}

	public static long formatDateMMdd(long time) {
		return Long.parseLong((String) DateFormat.format("MMdd", time));
	}
	
	/**
	 * 格式化日期
	 * @param time 单位毫秒
	 * @return 日期yyyy/MM/dd HH:mm:ss
	 */
	public static String forDate(long time) {
		return (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", time);
	}
	
	/**
	 * 格式化日期
	 * @param time 单位毫秒
	 * @return 日期yyyy/MM/dd
	 */
	public static String formatDateyyMMdd(long time) {
		return (String) DateFormat.format("yyyy/MM/dd", time);
	}

	/**
	 * 获取当前周的星期一
	 * 
	 * @return
	 */
	public static String getMonday() {
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date());
		// Calendar numbers Sunday as 1, so this maps Monday to 1 and Sunday to 7, making Sunday
		// the last day of the week; for Wednesday, 4 - 1 = 3, and the date moves back 2 days.
		int mondayAmount = cl.get(Calendar.DAY_OF_WEEK) - 1;
		if (mondayAmount == 0) {
			mondayAmount = 7;
		}
		cl.add(Calendar.DAY_OF_MONTH, 1 - mondayAmount);
		cl.set(Calendar.DAY_OF_WEEK, 2);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd");
		return simpledateformat.format(cl.getTime());
	}

	/**
	 * 获取当前周的星期天
	 * 
	 * @return
	 */
	public static String getSunday() {
		Calendar cl = Calendar.getInstance();
		int sundayAmount = cl.get(Calendar.DAY_OF_WEEK) - 1;
		if (sundayAmount == 0) {
			sundayAmount = 7;
		}
		// Moves ahead to the Sunday of the same Monday-first week; for Wednesday, 7 - 3 = 4 days
		// forward, and on Sunday it stays put.
		cl.add(Calendar.DAY_OF_MONTH, 7 - sundayAmount);
		cl.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd");
		return simpledateformat.format(cl.getTime());
	}
}
