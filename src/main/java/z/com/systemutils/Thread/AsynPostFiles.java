/*
 * Uploads one file as a single multipart/form-data part to url?query in the background, and gives
 * the server's answer to an UploadImageListener on the main thread. The body is written by hand:
 * an opening boundary with the part headers, then the file bytes streamed in 4 KB chunks, then the
 * closing boundary. AsynPost.answer reads the response and maps non-2xx or empty replies to "3".
 */
package z.com.systemutils.Thread;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import z.com.systemutils.InitMainApplication;

/**
 * 后台上传文件(multipart/form-data)，结果在主线程交给UploadImageListener.uploadImageSuccess：
 * 返回内容；"2"无网络或连接失败；"3"文件不存在、非2xx或内容为空
 */
public class AsynPostFiles extends AsyncTask<Void, Void, String> {
	private String url;
	private File file;
	private UploadImageListener listener;
	private int timeoutSeconds;
	private String fileKey;
	private String query;

	/**
	 * @param timeoutSeconds 连接和读取超时秒数
	 * @param fileKey 文件的表单字段名
	 * @param query 附加在地址?后的参数，如"Method=...&AppId=..."
	 * context(提示框)、params(其余表单字段)、dialogMsg(提示文字)未用到：唯一调用处传null与""
	 */
	public AsynPostFiles(String url, File file, UploadImageListener listener, int timeoutSeconds, Context context,
			Map<String, String> params, String fileKey, String query, String dialogMsg) {
		this.url = url;
		this.file = file;
		this.listener = listener;
		this.timeoutSeconds = timeoutSeconds;
		this.fileKey = fileKey;
		this.query = query;
	}

	@Override
	protected String doInBackground(Void... v) {
		// Checked before connectivity, so a missing file yields "3" even when offline.
		if (!file.isFile()) {
			return "3";
		}
		if (!InitMainApplication.gethaveNet()) {
			return "2";
		}
		try {
			// The boundary carries the current time in milliseconds, so it differs between
			// uploads; the same string is used in the header and the body.
			String boundary = "----zUpload" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			// Both timeouts use the same setting: 30 seconds becomes 30000 ms for connect and for
			// read.
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The leading CRLF ends the file part, and the boundary followed by two dashes closes
			// the body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return AsynPost.answer(conn);
		} catch (IOException e) {
			e.printStackTrace();
			// Failures while reading the local file are also reported as "2", the same as
			// connection errors.
			return "2";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.uploadImageSuccess(result);
	}
}
