/*
 * Robolectric tests of the WebActivity pages and the RequestHtmlData bridge, built on App.Backend.
 * Pages are opened the way Common.href2WebPage starts them. Each bridge call is checked by
 * comparing the javascript: URL it loads into the current WebView with the body the server returns
 * when the same URL is fetched directly. Further tests cover the empty result on failure and how
 * hrefAndBundle turns a link into an activity with extras. The rest cover links followed in a page
 * or in MineActivity's web fragment, and that fragment's error view and reload.
 */
package com.dravevel.android.emergentpro.realdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.App;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestHtmlData;
import com.dravevel.android.emergentpro.mine.MineActivity;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends App.Backend {
	/**
	 * This is the JSON the bridge is expected to pass to the page function when a request yields
	 * nothing usable.
	 */
	private static final String EMPTY = "{\"total\":0,\"rows\":[]}";

	/** Each page Constant1 names is an asset and loads in the page screen, with the htmlData bridge attached. */
	@Test
	public void pagesLoadWithTheBridge() throws Exception {
		for (String url : new String[]{Constant1.HTMLHOTELURL, Constant1.HTMLAGENCYURL, Constant1.HTMLSCENERYURL, Constant1.HTMLGUIDEURL,
				Constant1.HTMLPROTECTURL, Constant1.HTMLREALNUMURL + "SC001", Constant1.HTMLREALPERSONURL, Constant1.HTMLABOUTURL,
				Constant1.HTMLSURVEYBUSINESSURL}) {
			// The page screen's WebView id comes from the library's R class, not the app's.
			WebView webView = open(url).findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview);
			assertEquals(url, shadowOf(webView).getLastLoadedUrl());
			assertTrue(url, shadowOf(webView).getJavascriptInterface("htmlData") instanceof RequestHtmlData);
			// Bridge calls target the static mCurrentWebView, so opening a page must point it at
			// that page's WebView. Later calls in a test then reach the page opened last.
			assertSame(webView, RequestHtmlData.mCurrentWebView);
			// The asset name is the URL without the HTMLREQUESTURL prefix and without any query.
			// For example, a URL of HTMLREQUESTURL plus "a.html?x=1" opens "web/a.html". open
			// throws if the asset is missing.
			webView.getContext().getAssets().open("web/" + url.substring(Constant1.HTMLREQUESTURL.length()).split("\\?")[0]).close();
		}
	}

	/** Every bridge method calls back its page function with the stand-in's answer to the same request. */
	@Test
	public void bridgeMethodsCallBackWithTheStandInData() throws Exception {
		WebView webView = open(Constant1.HTMLSURVEYBUSINESSURL).findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview);
		// These values are unpadded, so for month five m is "5", matching the query the bridge is
		// expected to send.
		final String y = "" + LocalDate.now().getYear(), m = "" + LocalDate.now().getMonthValue(), h = Constant1.REQUESTHTMLDATA;
		// The festival name is encoded as UTF-8 because the expected body is fetched with
		// java.net.URL, which needs a ready-encoded query.
		final String f = URLEncoder.encode("国庆节", "UTF-8");
		// Each row holds the callback function name, the base URL, the expected query and the
		// bridge call that should make that request.
		Object[][] calls = {
				{"resourceData", Constant1.HOTELGROUPHTMLURL, "", (Runnable) () -> RequestHtmlData.getStatData("1")},
				{"resourceData", Constant1.TRAVELGROUPHTMLURL, "", (Runnable) () -> RequestHtmlData.getStatData("2")},
				{"resourceData", Constant1.SCENERYGROUPHTMLURL, "", (Runnable) () -> RequestHtmlData.getStatData("3")},
				{"resourceData", Constant1.GUIDEGROUPHTMLURL, "", (Runnable) () -> RequestHtmlData.getStatData("4")},
				{"sceneryToday", Constant1.SCENERYTODAYHTMLURL, "resourcecode=SC001", (Runnable) () -> RequestHtmlData.getSceneryToday("SC001")},
				{"sceneriesToday", Constant1.SCENERYTODAYHTMLURL, "", (Runnable) () -> RequestHtmlData.getSceneryToday("")},
				{"sceneryHistory", Constant1.SCENERYHISTORYHTMLURL, "resourcecode=SC001", (Runnable) () -> RequestHtmlData.getSceneryHistory("SC001")},
				{"sceneriesHistory", Constant1.SCENERYHISTORYHTMLURL, "", (Runnable) () -> RequestHtmlData.getSceneryHistory("")},
				{"sceneryOneHour", Constant1.TODAYHTMLURL, "resourcecode=SC001", (Runnable) () -> RequestHtmlData.getSceneryOneHour("SC001")},
				{"sceneriesOneHour", Constant1.SCENERYHOURHTMLURL, "", (Runnable) RequestHtmlData::getSceneriesOneHour},
				{"beforeSeven", Constant1.SEVENHTMLURL, "month=" + m + "&year=" + y, (Runnable) () -> RequestHtmlData.getBeforeSeven(m, y)},
				{"extremum", Constant1.MINANDMAXHTMLURL, "", (Runnable) RequestHtmlData::getOpratorExtremum},
				{"yearComming", Constant1.REALBYMONTHHTMLURL, "", (Runnable) RequestHtmlData::getOpratorYears},
				{"protectData", Constant1.PROTECTHTMLURL, "", (Runnable) () -> RequestHtmlData.getProtectInfo("")},
				{"showHolidays", h, "method=getFestevl&year=" + y, (Runnable) () -> RequestHtmlData.getHolidayName(y)},
				{"showHolidays", h, "method=countByFestevl&year=" + y, (Runnable) () -> RequestHtmlData.getHolidayByYear(y)},
				{"showDetailHoliday", h, "method=getDay&festevl=" + f, (Runnable) () -> RequestHtmlData.getDetailHoliday("国庆节")},
				{"showDayDataInAll", h, "method=uninetCountByCity&year=" + y + "&festevl=" + f, (Runnable) () -> RequestHtmlData.getHolideDayData(y, "", "1", "国庆节", "")},
				{"showDayDataInHb", h, "method=uninetCountByCity&year=" + y + "&festevl=" + f, (Runnable) () -> RequestHtmlData.getHolideDayData(y, "", "", "国庆节", "")},
				{"showMobileHolidays", h, "method=mobileCountByCity&year=" + y + "&festevl=" + f, (Runnable) () -> RequestHtmlData.getHolideDataByMobile(y, "1", "国庆节", "", "")},
				{"showMobileHbHolidays", h, "method=mobileCountByCity&year=" + y + "&festevl=" + f, (Runnable) () -> RequestHtmlData.getHolideDataByMobile(y, "", "国庆节", "", "")},
				{"showAllOperators", h, "method=searchByOperators&year=" + y + "&month=" + m, (Runnable) () -> RequestHtmlData.getAllOperators(y, m)},
				{"unicomData", h, "method=mobileByQuarter&type=2&year=" + y, (Runnable) () -> RequestHtmlData.getOpratorData(true, "2", "", y, "")},
				{"unicomHBData", h, "method=HBmobileByQuarter&type=2&year=" + y, (Runnable) () -> RequestHtmlData.getOpratorData(false, "2", "", y, "")},
				{"mobileData", h, "method=mobileByQuarter&type=3&year=" + y, (Runnable) () -> RequestHtmlData.getOpratorData(true, "3", "", y, "")},
				{"mobileHBData", h, "method=HBmobileByQuarter&type=3&year=" + y, (Runnable) () -> RequestHtmlData.getOpratorData(false, "3", "", y, "")},
		};
		for (Object[] call : calls) {
			// The query is joined with "&" when the base URL already has "?", and with "?"
			// otherwise. An empty query leaves the bare separator, so base "…/list" becomes
			// "…/list?".
			String expected = "javascript:" + call[0] + "(" + get(call[1] + (((String) call[1]).contains("?") ? "&" : "?") + call[2]) + ")";
			assertEquals(expected, callBack(webView, (String) call[0], (Runnable) call[3]));
		}
	}

	/** "3" (nothing usable: getStatData of an unknown type has no URL) and "2" (stand-in stopped) give empty rows. */
	@Test
	public void failedCallsGiveEmptyRows() throws Exception {
		WebView webView = open(Constant1.HTMLREALPERSONURL).findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview);
		assertEquals("javascript:resourceData(" + EMPTY + ")", callBack(webView, "resourceData", () -> RequestHtmlData.getStatData("5")));
		// The server is stopped only for the second call, and the finally restarts it for the
		// other tests.
		BackendServer.stop();
		try {
			assertEquals("javascript:sceneriesToday(" + EMPTY + ")", callBack(webView, "sceneriesToday", () -> RequestHtmlData.getSceneryToday("")));
		} finally {
			BackendServer.start();
		}
	}

	/** A statistics row opens the resource list with the link's parameters as extras; a class that is no Activity opens nothing. */
	@Test
	public void hrefAndBundleStartsTheNamedActivity() throws Exception {
		Activity page = open(Constant1.HTMLSCENERYURL);
		// The part before "?" names the activity class, and each "&"-separated pair after it
		// becomes a string extra.
		RequestHtmlData.hrefAndBundle("com.dravevel.android.emergentpro.scenery.SceneryListActivity?type=3&identifying=5A&level=5A级景区");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(SceneryListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("type"));
		assertEquals("5A", intent.getStringExtra("identifying"));
		assertEquals("5A级景区", intent.getStringExtra("level"));
		// java.lang.String exists but is no Activity, so nothing must be started.
		RequestHtmlData.hrefAndBundle("java.lang.String?type=3");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** A link followed in a page screen, or in the web fragment, opens a new page screen for it. */
	@Test
	public void followedLinkOpensANewPageScreen() throws Exception {
		Activity page = open(Constant1.HTMLABOUTURL);
		WebView webView = page.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview);
		// Returning true means the WebView does not load the link itself; a new WebActivity
		// carrying the link as its "url" extra opens it instead.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Constant1.HTMLPROTECTURL));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant1.HTMLPROTECTURL, intent.getStringExtra("url"));

		MineActivity mine = mine();
		webView = mine.findViewById(R.id.fragment_webpage_webview);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Constant1.HTMLPROTECTURL));
		intent = shadowOf(mine).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant1.HTMLPROTECTURL, intent.getStringExtra("url"));
	}

	/** The web fragment shows its error view on a load error, and a tap on it reloads the page. */
	@Test
	public void webFragmentErrorViewReloadsOnTap() throws Exception {
		MineActivity mine = mine();
		WebView webView = mine.findViewById(R.id.fragment_webpage_webview);
		View error = mine.findViewById(R.id.fragment_webpage_ll_anim);
		assertEquals(Constant1.HTMLABOUTURL, shadowOf(webView).getLastLoadedUrl());
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, which stands in for a failed load of the
		// fragment's page.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_FAILED", Constant1.HTMLABOUTURL);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		// Tapping the error view is expected to reload exactly once.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// A finished load is expected to hide the error view again.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, Constant1.HTMLABOUTURL);
		assertEquals(View.GONE, error.getVisibility());
	}

	/** A link without parameters opens its screen too; one to a class that does not exist opens nothing. */
	@Test
	public void hrefAndBundleWithoutParametersOrToAMissingClass() throws Exception {
		Activity page = open(Constant1.HTMLSCENERYURL);
		RequestHtmlData.hrefAndBundle(SceneryListActivity.class.getName());
		assertEquals(SceneryListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		RequestHtmlData.hrefAndBundle("com.dravevel.android.emergentpro.scenery.NoSuchActivity?type=3");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** The page screen as Common.href2WebPage opens it. */
	private static Activity open(String url) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Common.href2WebPage(from, url, "", true);
		// The WebActivity is built from the exact intent href2WebPage started, so it receives the
		// same extras.
		return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static MineActivity mine() {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Idling the main looper runs work posted during setup before the fragment's views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return mine;
	}

	/** Runs a bridge call and returns the javascript: URL it loads into the WebView. */
	private static String callBack(final WebView webView, final String function, Runnable call) throws Exception {
		// Loading about:blank first clears the last URL. Otherwise the wait could be met by an
		// earlier callback to the same function, since resourceData and showHolidays each appear
		// more than once.
		webView.loadUrl("about:blank");
		call.run();
		// The bridge answers asynchronously, so the loop polls until a call to this function has
		// been loaded.
		App.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:" + function + "("));
		return shadowOf(webView).getLastLoadedUrl();
	}

	private static String get(String url) throws Exception {
		// The URL is fetched directly, bypassing the app, to get the body the bridge should pass
		// on unchanged.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		// The body is decoded as UTF-8 so that Chinese text compares equal with what the bridge
		// loads.
		return out.toString("UTF-8");
	}
}
