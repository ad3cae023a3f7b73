/*
 * Formats the current local time with a new formatter on each call.
 */
package z.com.basic;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 时间 */
public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss */
	public static String getNowDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
