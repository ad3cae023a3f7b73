/*
 * Loads a page from the app's assets and gives it a JavaScript bridge. The bridge reads values
 * stored in PhoneUtils.
 */
package z.com.jsfun;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import z.com.systemutils.PhoneUtils;

/** 加载本地网页(assets/web/)，页面用 jsMain.getData("data1") 取 PhoneUtils.putDataToHtml 存入的值 */
public class JsMain {

	@JavascriptInterface
	public String getData(String key) {
		return PhoneUtils.getDataToHtml(key);
	}

	public static void loadPage(WebView webView, String page) {
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be turned on first; the bridge object is reachable from the page as
		// "jsMain".
		webView.addJavascriptInterface(new JsMain(), "jsMain");
		webView.loadUrl("file:///android_asset/web/" + page);
	}
}
