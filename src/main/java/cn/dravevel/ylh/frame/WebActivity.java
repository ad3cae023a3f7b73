/*
 * Shows one web page in a WebView, with a loading dialog and a tap-to-retry error layout. onCreate
 * reads the url and title extras, calls setWebInfo to attach the clients, and then loads the url.
 * The WebViewClient and WebChromeClient share the isErrorPage flag: an error sets it and shows
 * llError, later progress and finish callbacks keep llError visible while it is set, and a tap on
 * llError clears it and reloads. Link taps go through href2Page, which subclasses may override.
 */
package cn.dravevel.ylh.frame;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.MWebChromeClient;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

/**
 * 网页页面：加载intent中"url"的网页，标题为"title"(为空时用网页标题)
 */
public class WebActivity extends BaseActivity {
	protected WebView mWebView;
	private LinearLayout llError;
	/**
	 * Set by onReceivedError and cleared only by a retry tap, so a finished load after an error
	 * keeps the error layout on screen.
	 */
	private boolean isErrorPage = false;
	private String strTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.z_web);
		strTitle = getIntent().getStringExtra("title");
		setBaseInfo(strTitle, true, "", null);
		String strUrl = getIntent().getStringExtra("url");
		// Without a url there is nothing to load, so the page closes; the return keeps the WebView
		// lookups below from running.
		if (!HelpUtils.isnotNull(strUrl)) {
			ShowToast.showText("出了点小差错，请稍后再试~");
			finish();
			return;
		}
		mWebView = (WebView) findViewById(R.id.z_web_webview);
		llError = (LinearLayout) findViewById(R.id.z_web_ll_error);
		llError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 重新加载
				isErrorPage = false;
				showLoading();
				mWebView.reload();
			}
		});
		// The clients must be attached before loadUrl, otherwise the first load runs without the
		// error and progress handling.
		setWebInfo();
		mWebView.loadUrl(strUrl);
	}

	private void showLoading() {
		ShowCountdownDialog.showDialogNoBg(this, "数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
	}

	/**
	 * WebView设置，在加载网页之前调用
	 */
	protected void setWebInfo() {
		showLoading();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				llError.setVisibility(View.VISIBLE);
				ShowCountdownDialog.hideDialog();
				isErrorPage = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				href2Page(url);
				// Returning true stops the WebView from following the link itself, so href2Page
				// decides where it opens.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ShowCountdownDialog.hideDialog();
				if (!isErrorPage) {
					llError.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebChromeClient(new MWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					llError.setVisibility(isErrorPage ? View.VISIBLE : View.GONE);
					ShowCountdownDialog.hideDialog();
				} else {
					// This runs for every progress step below 100, so the dialog is shown again
					// while loading continues.
					showLoading();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!HelpUtils.isnotNull(strTitle)) {
					setBaseInfo(title, true, "", null);
				}
			}
		});
	}

	/**
	 * 网页中的链接：默认在本页打开
	 */
	protected void href2Page(String href) {
		mWebView.loadUrl(href);
	}

	/**
	 * 打开网页页面所需的参数
	 */
	protected Bundle initBundle(String href) {
		Bundle bundle = new Bundle();
		bundle.putString("url", href);
		// An empty title makes the opened page fall back to the web page's own title in
		// onReceivedTitle.
		bundle.putString("title", "");
		return bundle;
	}
}
