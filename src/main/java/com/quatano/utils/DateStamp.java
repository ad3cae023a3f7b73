/*
 * Holds a point in time as a Calendar, either now or built from fields, and compares instances by
 * epoch milliseconds.
 */
package com.quatano.utils;

import java.util.Calendar;

public final class DateStamp
{
	private Calendar calendar;
	public DateStamp()
	{
		calendar = Calendar.getInstance();
	}
	public DateStamp(int year, int month, int dayOfMonth, int hourOfDay,
			int minute, int second, int millisecond)
	{
		calendar = Calendar.getInstance();
		// Callers pass a 1-based month, while Calendar counts from 0, so month 3 becomes index 2,
		// which is March.
		calendar.set(year, month-1, dayOfMonth, hourOfDay, minute, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
	}
	
	public long getTimeMillis()
	{
		return this.calendar.getTimeInMillis();
	}
	
	/**
	 * Compare with time stamp
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null || !(o instanceof DateStamp)) return false;
		return this.calendar.getTimeInMillis() == ((DateStamp)o).calendar.getTimeInMillis();
	}
}
