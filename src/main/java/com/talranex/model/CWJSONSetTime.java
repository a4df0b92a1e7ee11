/*
 * Holds a wall-clock time split into separate int fields, plus a time-zone city id and NTP enable
 * and address values, with getters and setters that only copy each value.
 */
package com.talranex.model;

public class CWJSONSetTime {
	public int Seconds;//秒TYPEEnum(IntTYPE_INT),范围：0-59
	public int Minute;//分TYPEEnum(IntTYPE_INT),范围：0-59
	public int Hours;//时TYPEEnum(IntTYPE_INT),范围：0-23
	/**
	 * None of the noted ranges are checked together or alone; for example, Day 31 with Month 2 is
	 * stored as given.
	 */
	public int Day;//日TYPEEnum(IntTYPE_INT),范围：1-31
	public int Month;//月TYPEEnum(IntTYPE_INT),范围：1-12
	public int Year;//年TYPEEnum(IntTYPE_INT)
	/**
	 * The zone is held as an int id, not as an hour offset, and no mapping for it appears in this
	 * class.
	 */
	public int TimeZoneCityId;
	public int NtpEnable;
	/**
	 * The NTP address is held as an int rather than as text; this class fixes no format for it.
	 */
	public int NtpAddress;
	
	public int getSeconds() {
		return Seconds;
	}
	public void setSeconds(int seconds) {
		Seconds = seconds;
	}
	public int getMinute() {
		return Minute;
	}
	public void setMinute(int minute) {
		Minute = minute;
	}
	public int getHours() {
		return Hours;
	}
	public void setHours(int hours) {
		Hours = hours;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
	public int getMonth() {
		return Month;
	}
	public void setMonth(int month) {
		Month = month;
	}
	public int getYear() {
		return Year;
	}
	public void setYear(int year) {
		Year = year;
	}
	public int getTimeZoneCityId() {
		return TimeZoneCityId;
	}
	public void setTimeZoneCityId(int timeZoneCityId) {
		TimeZoneCityId = timeZoneCityId;
	}
	public int getNtpEnable() {
		return NtpEnable;
	}
	public void setNtpEnable(int ntpEnable) {
		NtpEnable = ntpEnable;
	}
	public int getNtpAddress() {
		return NtpAddress;
	}
	public void setNtpAddress(int ntpAddress) {
		NtpAddress = ntpAddress;
	}
	
}
