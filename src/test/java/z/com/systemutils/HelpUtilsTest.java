/*
 * isnotNull must be false for null, for "" and for the JSONObject.NULL that get returns for a JSON
 * null, and true for a real string value.
 */
package z.com.systemutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class HelpUtilsTest {

	@Test
	public void isnotNullIsFalseForNullEmptyAndJsonNull() throws Exception {
		assertFalse(HelpUtils.isnotNull(null));
		assertFalse(HelpUtils.isnotNull(""));
		assertFalse(HelpUtils.isnotNull(new JSONObject("{\"code\":null}").get("code")));
		assertTrue(HelpUtils.isnotNull(new JSONObject("{\"code\":\"620100\"}").get("code")));
	}
}
