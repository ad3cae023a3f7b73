package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a JSON array of objects into a list of maps holding each object's top-level keys. Nested
 * values stay as JSONObject or JSONArray, and JSON null stays JSONObject.NULL. Any exception ends
 * the loop, so the caller gets only the elements read before it, which is an empty list for input
 * that is not an array.
 */
public class JSONUtils {

	/**
	 * JSON数组(元素为对象)转为列表，每个对象的第一层键值放入HashMap；解析失败时为空列表
	 */
	public static ArrayList<HashMap<String, Object>> getListfromJsonStr(String json) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are stored as org.json returns them, with no conversion.
					map.put(key, obj.get(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
