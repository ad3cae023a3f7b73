/*
 * Sends a form-encoded POST in the background and passes the result to a CompleteFuncData on the
 * main thread. Results can be cached in a process-wide map keyed by the URL plus the encoded body.
 * doInBackground checks the URL, builds the body, consults the cache and checks connectivity, in
 * that order. It then writes the request and hands the connection to answer, which AsynPostFiles
 * also uses to read its responses.
 */
package z.com.systemutils.Thread;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 后台POST请求(表单参数)，结果在主线程交给CompleteFuncData.success：
 * 返回内容；"2"无网络或连接失败；"3"地址为空、非2xx或内容为空
 */
public class AsynPost extends AsyncTask<Void, Void, String> {
	/** 缓存：地址+参数 -> {时间, 内容} */
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();
	private String url;
	private Map<String, String> params;
	private long cacheMinutes;
	private CompleteFuncData complete;

	/**
	 * @param cacheMinutes 结果缓存分钟数，0不缓存
	 */
	public AsynPost(String url, Map<String, String> params, long cacheMinutes, CompleteFuncData complete) {
		this.url = url;
		this.params = params;
		this.cacheMinutes = cacheMinutes;
		this.complete = complete;
	}

	@Override
	protected String doInBackground(Void... v) {
		if (!HelpUtils.isnotNull(url)) {
			return "3";
		}
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined with & in the map's iteration order, and a null value is
					// sent as an empty string. For example, {a=1, b=null} gives a=1&b=.
					body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			// The cache key, so the same URL with the same encoded body hits the same entry.
			String key = url + "?" + body;
			if (cacheMinutes > 0) {
				synchronized (CACHE) {
					Object[] cached = CACHE.get(key);
					// An entry stays fresh for cacheMinutes * 60000 ms. With 5 minutes, a value
					// stored 299 s ago is returned without a request, and one stored 301 s ago is
					// fetched again.
					if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheMinutes * 60000L) {
						return (String) cached[1];
					}
				}
			}
			// Checked after the cache, so a fresh cached answer is still returned while offline.
			if (!InitMainApplication.gethaveNet()) {
				return "2";
			}
			// 地址中的中文等按UTF-8编码
			HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(25000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			String result = answer(conn);
			// Only usable answers are stored. "3" is never cached, and "2" returns through the
			// catch before reaching this point.
			if (cacheMinutes > 0 && !"3".equals(result)) {
				synchronized (CACHE) {
					CACHE.put(key, new Object[] { System.currentTimeMillis(), result });
				}
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return "2";
		} catch (IllegalArgumentException e) {
			// URI.create throws IllegalArgumentException for a malformed address, which is
			// reported as "3" rather than as a network failure.
			return "3";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		complete.success(result);
	}

	/**
	 * 读取应答：2xx且内容非空时为内容，否则"3"
	 */
	static String answer(HttpURLConnection conn) throws IOException {
		try {
			// Integer division keeps only the hundreds digit: 204 gives 2 and passes, while 302
			// gives 3 and returns "3".
			if (conn.getResponseCode() / 100 != 2) {
				return "3";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String result = bytes.toString("UTF-8");
			return HelpUtils.isnotNull(result) ? result : "3";
		} finally {
			// Disconnects on every path, including the early "3" and a read that throws.
			conn.disconnect();
		}
	}
}
