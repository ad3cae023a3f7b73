/*
 * saveHistory keeps a comma-joined list of texts under each key, with the newest first and a
 * repeated text stored once. getString gives "" for a key that was never saved.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpFileTest {

	@Test
	public void aKeySavedTwiceIsKeptOnce() {
		SpFile.saveHistory("黄河", "scenery_keys");
		SpFile.saveHistory("黄河", "scenery_keys");
		SpFile.saveHistory("敦煌", "scenery_keys");
		// The second "黄河" adds nothing, and "敦煌", saved last, comes first.
		assertEquals("敦煌,黄河", SpFile.getString("scenery_keys"));
	}

	@Test
	public void twoKeysAreKeptApart() {
		SpFile.saveHistory("甘A12345", "bus_keys");
		SpFile.saveHistory("敦煌#1", "weather_scenic_history_keys");
		assertEquals("甘A12345", SpFile.getString("bus_keys"));
		assertEquals("敦煌#1", SpFile.getString("weather_scenic_history_keys"));
		assertEquals("", SpFile.getString("hotel_keys"));
	}
}
