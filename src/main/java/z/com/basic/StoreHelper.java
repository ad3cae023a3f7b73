/*
 * Returns the path of the external storage root.
 */
package z.com.basic;

import android.os.Environment;

/** 存储 */
public class StoreHelper {

	/** 外部存储根目录 */
	public static String getSDDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
