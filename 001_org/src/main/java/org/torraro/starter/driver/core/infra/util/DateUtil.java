/*
 * Date helpers that check whether today falls inside an optional start–end range and format Date
 * values as yyyy-MM-dd HH:mm:ss in the system time zone.
 */
package org.torraro.starter.driver.core.infra.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * 时间工具类
 *
 */
public class DateUtil {

	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * 比较当前时间是否在有效期之间
	 *
	 * @return 比较结果
	 */
	public static boolean isEffectiveDate(Date startDate, Date endDate) {
		// Compares against midnight at the start of today, not the current instant: an end at
		// 10:00 today still counts, while a start at 09:00 today takes effect only from tomorrow.
		return isEffectiveDate(convert(LocalDate.now()), startDate, endDate);
	}

	/**
	 * 比较当前时间是否在有效期之间
	 *
	 * @param nowTime   当前时间
	 * @param startTime 开始时间
	 * @param endTime   结束时间
	 * @return 比较结果
	 */
	public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
		// Null bounds are open, and both bounds are inclusive.
		boolean result = true;
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);

		if (endTime != null) {
			Calendar end = Calendar.getInstance();
			end.setTime(endTime);
			result = date.compareTo(end) <= 0;
		}
		if (result && startTime != null) {
			Calendar begin = Calendar.getInstance();
			begin.setTime(startTime);
			result = date.compareTo(begin) >= 0;
		}
		return result;
	}

	public static String Date2String(Date date) {
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(formatter);
	}

	public static String translateDate(Object time) {
		// Null or non-Date input yields an empty string.
		String updateTimeStr = "";
		if (Objects.nonNull(time) && time instanceof Date) {
			updateTimeStr = Date2String((Date) time);
		}
		return updateTimeStr;
	}

	public static Date convert(LocalDate source) {
		return Date.from(source.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
