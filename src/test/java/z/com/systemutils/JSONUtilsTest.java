/*
 * Compares two parsers. JSONUtils.getListfromJsonStr turns an array of objects into HashMap rows
 * and keeps nested objects as JSONObject. JsonParseUtil.json2Map turns an object into nested Maps
 * and Lists and maps a JSON null to null. Each gives an empty result for text that is not the JSON
 * it expects, and getListfromJsonStr also does for null.
 */
package z.com.systemutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** JSONUtils (数组) 与 JsonParseUtil (对象) */
public class JSONUtilsTest {

	@Test
	public void anArrayBecomesRowsOfMaps() {
		ArrayList<HashMap<String, Object>> rows = JSONUtils
				.getListfromJsonStr("[{\"cityname\":\"兰州\",\"region\":\"620100\"},{\"cityname\":\"敦煌\",\"region\":\"620982\"}]");
		assertEquals(2, rows.size());
		assertEquals("兰州", rows.get(0).get("cityname"));
		assertEquals("620982", rows.get(1).get("region"));

		List<Map<String, Object>> list = (List<Map<String, Object>>) JsonParseUtil
				.json2Map("{\"total\":1,\"rows\":[{\"name\":\"张三\",\"phone\":null}]}").get("rows");
		assertEquals("张三", list.get(0).get("name"));
		// Map.get gives null both for a missing key and for one mapped to null, so this does not
		// tell the two apart.
		assertNull(list.get(0).get("phone"));
		// Only the text is compared; any empty collection or JSONArray prints as "[]".
		assertEquals("[]", JsonParseUtil.json2Map("{\"total\":0,\"rows\":[]}").get("rows").toString());
	}

	@Test
	public void aNestedObjectIsKept() throws Exception {
		HashMap<String, Object> row = JSONUtils.getListfromJsonStr("[{\"name\":\"莫高窟\",\"pos\":{\"x\":\"94.8\"}}]").get(0);
		assertEquals("94.8", ((JSONObject) row.get("pos")).getString("x"));

		Map<String, Object> map = JsonParseUtil.json2Map("{\"data\":{\"name\":\"莫高窟\",\"pos\":{\"x\":\"94.8\"}}}");
		Map<String, Object> pos = (Map<String, Object>) ((Map<String, Object>) map.get("data")).get("pos");
		assertEquals("94.8", pos.get("x"));
	}

	@Test
	public void badTextGivesEmptyResults() {
		// An HTML error body is not a JSON array.
		assertTrue(JSONUtils.getListfromJsonStr("<html>500</html>").isEmpty());
		assertTrue(JSONUtils.getListfromJsonStr(null).isEmpty());
		// The array is cut off, so parsing fails.
		assertTrue(JsonParseUtil.json2Map("{\"rows\":[").isEmpty());
	}
}
