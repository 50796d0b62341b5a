/*
 * Captures the local calendar fields of the current time, optionally shifted by a millisecond
 * offset, into public fields. It formats them as zero-padded date and time strings or as packed
 * integers. Both getInfo methods fill the fields, while a bare new DayInfo() leaves them zero.
 */
package mitetra.so.net.base.common;

import java.util.Calendar;

/***
 * 时间信息
 * 
 * 
 */
public class DayInfo {
	public static final int class_id = 15;
	public static final String tag = "DayInfo";
	/**
	 * 当前时间 - 毫秒
	 */
	public long now;
	/**
	 * 当前年份
	 */
	public int year;
	/**
	 * 当前月份 - 0-11
	 */
	public int month;
	/**
	 * 当前日期
	 */
	public int day;
	/**
	 * 当前小时 0-23
	 */
	public int hour;
	/**
	 * 当前分钟
	 */
	public int minite;
	/**
	 * 当前秒数
	 */
	public int second;
	/**
	 * 当前星期 - 1-7
	 */
	public int wk;

	public int dayOfYear = 0;
	
	/**
	 * 时间换算 - 分钟 timeCount = hour * 60 + minite;
	 */
	public int timeCount;

	public String getLongDate() {
		return getDate() + " " + getTime();
	}

	/**
	 * 获取日期
	 * 
	 * @return
	 */
	public String getDate() {
		// month is 0-based, so it is shifted by one before padding, and month 2 with day 5 gives
		// "-03-05".
		return year + "-" + getTime(month + 1) + "-" + getTime(day);
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public String getTime() {
		return getTime(hour) + ":" + getTime(minite) + ":" + getTime(second);
	}
	/***
	 * 获取 yyyyMMdd 形式的日期
	 * @return
	 */
	public int getIntDate() {
		// Packs the date as yyyyMMdd digits, so month 11 (December) and day 31 add 1231 to
		// year*10000.
		return year*10000 + (month + 1)*100 + day;
	}
	
	public int getIntTime() {
		return hour*10000 + minite*100 + second;
	}	
	
	public static String getTime(int time) {
		// Pads one-digit values, so 7 becomes "07" and 12 stays "12".
		return time < 10 ? "0" + time : (time + "");
	}
 
	public static DayInfo getInfo() { // 初始化日期模型

		DayInfo model = new DayInfo();
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		model.year = calendar.get(Calendar.YEAR);
		model.month = calendar.get(Calendar.MONTH);
		model.day = calendar.get(Calendar.DAY_OF_MONTH);
		model.hour = calendar.get(Calendar.HOUR_OF_DAY);
		model.minite = calendar.get(Calendar.MINUTE);
		model.second = calendar.get(Calendar.SECOND);
		model.wk = calendar.get(Calendar.DAY_OF_WEEK); 
		model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		// Calendar counts Sunday as 1 through Saturday as 7, and subtracting one and then mapping
		// Sunday's 0 to 7 gives Monday=1 through Sunday=7.
		model.wk--;
		model.now = now;
		// Minutes since midnight, so 13:45 gives 825.
		model.timeCount = model.hour * 60 + model.minite; 

		if (model.wk == 0)
			model.wk = 7;

		return model;
	}

	// 获得指定毫秒后的时间
	public static DayInfo getInfo(int time) {
		DayInfo model = new DayInfo();
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		// time is an int, so the offset can reach only about ±24.8 days (2^31 ms).
		calendar.setTimeInMillis(time + now);
		model.year = calendar.get(Calendar.YEAR);
		model.month = calendar.get(Calendar.MONTH);
		model.day = calendar.get(Calendar.DAY_OF_MONTH);
		model.hour = calendar.get(Calendar.HOUR_OF_DAY);
		model.minite = calendar.get(Calendar.MINUTE);
		model.second = calendar.get(Calendar.SECOND);
		model.wk = calendar.get(Calendar.DAY_OF_WEEK); 
		model.wk--;
		model.now = time + now ;
		model.timeCount = model.hour * 60 + model.minite;
		model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		if (model.wk == 0)
			model.wk = 7;

		return model;
	}
	 
}
