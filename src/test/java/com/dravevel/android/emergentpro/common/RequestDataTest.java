/*
 * Checks how RequestData.getUrlList reports its outcome through RequestTwoInterface, against a
 * BackendServer started once for the class. The list helper stores whichever callback fires in a
 * one-element array. It then polls with App.waitFor, because the request finishes off the calling
 * thread.
 */
package com.dravevel.android.emergentpro.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravevel.android.emergentpro.App;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	/** No answer gives 2 (no network); an answer that is not 2xx, or a page with no rows, gives 3 (no data). */
	@Test
	public void failuresReachReturnFailer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing is expected to answer on port 1 of the loopback address, so this case gets the
		// no-network code.
		assertEquals("failer 2", list(activity, "", "http://127.0.0.1:1/appScency/scencyList?"));
		assertEquals("failer 3", list(activity, "", Constant1.URL + "appScency/noSuchList?"));
		// The search text matches no row, so a valid list URL still yields the no-data code.
		assertEquals("failer 3", list(activity, "no such spot", Constant1.SCENERYLISTURL + ",false"));
		assertEquals("data", list(activity, "", Constant1.SCENERYLISTURL + ",false"));
	}

	private static String list(Activity activity, String search, String url) throws Exception {
		// An array is used because the anonymous callbacks may only capture final locals, but they
		// can still write into one of its elements.
		final String[] answer = new String[1];
		RequestData.getUrlList(activity, 1, search, url, new RequestData.RequestTwoInterface() {
			@Override
			public void returnData(String json, int total) {
				answer[0] = "data";
			}

			@Override
			public void returnFailer(int codeId) {
				answer[0] = "failer " + codeId;
			}
		});
		App.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[0];
	}
}
