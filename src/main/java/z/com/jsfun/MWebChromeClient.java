package z.com.jsfun;

import android.webkit.WebChromeClient;

/** 页面加载进度等回调，使用者重写onProgressChanged */
public class MWebChromeClient extends WebChromeClient {
}
