/*
 * Extends the framework web screen so each page gets a RequestHtmlData object exposed to
 * JavaScript as "htmlData". RequestHtmlData's static mCurrentWebView is pointed at this WebView on
 * setup, resume and pause. Links passed to href2Page open in a new instance of this class.
 */
package com.dravevel.android.emergentpro;

import com.dravevel.android.emergentpro.common.RequestHtmlData;

import z.com.systemutils.PhoneUtils;

public class WebActivity extends cn.dravevel.ylh.frame.WebActivity {
	@Override
	protected void setWebInfo() {
		super.setWebInfo();
		mWebView.addJavascriptInterface(new RequestHtmlData(), "htmlData");
		RequestHtmlData.mCurrentWebView = mWebView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestHtmlData.mCurrentWebView = mWebView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		RequestHtmlData.mCurrentWebView = mWebView;
	}

	@Override
	protected void href2Page(String href) {
		PhoneUtils.hrefActivity(this, new WebActivity(), initBundle(href), 0);
	}

}
