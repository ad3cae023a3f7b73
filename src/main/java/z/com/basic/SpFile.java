/*
 * Stores strings in one private preferences file and keeps each search history as one comma-joined
 * string. This history feeds the dropdown of an AutoCompleteTextView.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.Arrays;

import z.com.systemutils.InitMainApplication;

/** 本地存储(SharedPreferences)及搜索历史 */
public class SpFile {

	private static SharedPreferences getSp() {
		return InitMainApplication.getContext().getSharedPreferences("zSpFile", Context.MODE_PRIVATE);
	}

	/** 没有该键时返回"" */
	public static String getString(String key) {
		return getSp().getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so a getString right after sees the new value.
		getSp().edit().putString(key, value).commit();
	}

	/** 保存搜索历史：每个键一串以逗号连接的记录，最新的在前，不重复 */
	public static void saveHistory(String value, String key) {
		String history = getString(key);
		if (history.length() == 0) {
			putString(key, value);
		} else if (!Arrays.asList(history.split(",")).contains(value)) {
			putString(key, value + "," + history);
		}
	}

	/** 以该键的搜索历史作为输入框的下拉提示，按当前输入筛选 */
	public static void dropTextView(Context context, AutoCompleteTextView actv, String key, String current) {
		String history = getString(key);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, history.length() == 0 ? new String[0] : history.split(","));
		actv.setAdapter(adapter);
		// Passing the view as the filter listener shows the dropdown narrowed to the current text.
		adapter.getFilter().filter(current, actv);
	}
}
