package z.com.systemutils;

/**
 * Small shared helpers. isnotNull treats null, blank text and "null" in any case as empty, so "
 * NULL " counts as empty. getIntOnlyOne is synchronized and returns 1, 2, 3 and so on across
 * threads.
 */
public class HelpUtils {
	private static int onlyOne = 0;

	/**
	 * 非空判断：null、空白字符串和"null"(含JSON的null)都算空
	 */
	public static boolean isnotNull(Object o) {
		if (o == null) {
			return false;
		}
		String s = o.toString().trim();
		return !s.isEmpty() && !"null".equalsIgnoreCase(s);
	}

	/**
	 * 每次调用得到一个不重复的整数
	 */
	public static synchronized int getIntOnlyOne() {
		return ++onlyOne;
	}

	/**
	 * 页面类名对应的推送计数键
	 */
	public static String getSocketCountKey(String id) {
		return id + "_socketcount";
	}
}
