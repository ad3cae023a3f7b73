/*
 * Formats dates and returns the current year and month as strings.
 */
package z.com.basic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期 */
public class zDataUtil {

	/** yyyy-MM-dd */
	public static String getDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 如"2016" */
	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** "1".."12"，无前导0 */
	public static String getCurrentMonth() {
		// Calendar.MONTH counts from 0, so March gives 2 + 1 = "3".
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}
}
