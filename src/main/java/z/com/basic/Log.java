package z.com.basic;

/** 日志，固定标签 */
public class Log {

	private static final String TAG = "zLog";

	public static void e(String msg) {
		// android.util.Log throws on a null message (e.g. Log.e(e.getMessage()))
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		// String.valueOf logs a null message as "null" instead of throwing.
		android.util.Log.w(TAG, String.valueOf(msg));
	}
}
