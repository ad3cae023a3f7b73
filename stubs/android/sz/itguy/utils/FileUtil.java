package sz.itguy.utils;

import android.os.Environment;

import java.io.File;

/**
 * 微信式小视频录制库 wxlikevideo 的替身（stand-in for sz.itguy.utils.FileUtil）：文件和 SD 卡的小工具。
 */
public class FileUtil {

	/** @return 是否删除了；path 为 null 或文件不存在时为 false */
	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
