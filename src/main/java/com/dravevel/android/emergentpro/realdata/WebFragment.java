/*
 * Shows a web page in a WebView, with pull-to-refresh, a loading dialog and a tappable error
 * panel; the page address comes from the fragment's "url" argument. doInit binds the views, then
 * setWebInfo loads the page and setRefreshView wires pull-to-refresh to reload it. isErrorPage is
 * shared state: MyWebViewClient.onReceivedError sets it, and each reload clears it. The progress
 * callback and onPageFinished read it to decide whether the error panel stays visible. Links
 * followed inside the page are passed to Common.href2WebPage rather than loaded in this WebView.
 */
package com.dravevel.android.emergentpro.realdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.RequestHtmlData;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.jsfun.MWebChromeClient;
import z.com.systemutils.HelpUtils;
import z.ui.extend.CustomSwipeToRefresh;

/**
 * Web页面展示界面
 * 
 */
public class WebFragment extends Fragment implements View.OnClickListener {
	private WebView mWebView;
	private LinearLayout llError;
	private CustomSwipeToRefresh refresh;
	private FrameLayout flWeb;
	/**
	 * Once set, the error panel is not hidden again until a pull-to-refresh or a tap on the panel
	 * clears the flag before reloading.
	 */
	private boolean isErrorPage = false;
	private String strUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webpage, null);
		doInit(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化
	 */
	public void doInit(View view) {
		// The address is read from the fragment arguments under "url". If HelpUtils.isnotNull
		// rejects it, the user gets a toast and the hosting activity is finished.
		strUrl = getArguments().getString("url");
		mWebView = (WebView) view.findViewById(R.id.fragment_webpage_webview);
		llError = (LinearLayout) view
				.findViewById(R.id.fragment_webpage_ll_anim);
		flWeb = (FrameLayout) view.findViewById(R.id.fragment_webpage_fl_web);
		refresh = (CustomSwipeToRefresh) view
				.findViewById(R.id.fragment_webpage_refresh);

		// The error panel also works as the retry button, handled in onClick.
		llError.setOnClickListener(this);
		if (HelpUtils.isnotNull(strUrl)) {
			setWebInfo();
			setRefreshView();
		} else {
			// Any exception from the toast or from finishing the activity is printed and
			// swallowed.
			try {
				ShowToast.showText("出了点小差错，请稍后再试~");
				getActivity().finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置刷新控件
	 * 
	 */
	private void setRefreshView() {
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Cleared first so that a successful reload hides the error panel when progress
				// reaches 100.
				isErrorPage = false;
				ShowCountdownDialog.showDialogNoBg(getActivity(),
						"数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
				mWebView.reload();
			}
		});
		refresh.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
	}

	/**
	 * WebView和WebSettings相关设置
	 */
	private void setWebInfo() {
		ShowCountdownDialog.showDialogNoBg(getActivity(),
				"数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
		mWebView.addJavascriptInterface(new RequestHtmlData(), "htmlData");
		// The static field on RequestHtmlData is pointed at this WebView, replacing whatever it
		// held before.
		RequestHtmlData.mCurrentWebView = mWebView;
		mWebView.loadUrl(strUrl);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 是否可以执行js，默认为false
		mWebView.requestFocusFromTouch();// 支持获取手势焦点
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setWebChromeClient(new MWebChromeClient() {
			// Every progress update stops the refresh spinner. At 100 the error panel follows
			// isErrorPage and the dialog is hidden; below 100 the dialog is shown again.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				refresh.setRefreshing(false);
				if (newProgress == 100) {
					if (isErrorPage) {
						llError.setVisibility(View.VISIBLE);
					} else {
						llError.setVisibility(View.GONE);
					}
					ShowCountdownDialog.hideDialog();
				} else if (newProgress < 100) {
					ShowCountdownDialog.showDialogNoBg(getActivity(),
							"数据加载中，请稍后...", "数据加载出错，点击重试！",
							25);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error panel retries in the same way as pull-to-refresh: clear the flag, show
		// the dialog, reload.
		case R.id.fragment_webpage_ll_anim: // 重新加载
			isErrorPage = false;
			ShowCountdownDialog.showDialogNoBg(getActivity(),
					"数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	// 内部加载页面
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the error panel and records the error, so later progress and finish callbacks
			// keep the panel visible.
			llError.setVisibility(View.VISIBLE);
			ShowCountdownDialog.hideDialog();
			isErrorPage = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation started inside the page is passed on with an empty title, and
			// returning true stops this WebView from loading it.
			Common.href2WebPage(getActivity(), url, "", true);
			return true; // 说明我们已经处理了
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The panel is hidden only when no error was recorded for this load.
			refresh.setRefreshing(false);
			ShowCountdownDialog.hideDialog();
			if (!isErrorPage) {
				llError.setVisibility(View.GONE);
			}
		}
	}
}
