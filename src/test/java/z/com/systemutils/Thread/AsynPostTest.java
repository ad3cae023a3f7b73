/*
 * Runs AsynPost against a local HttpServer and waits for its result on the main looper. The result
 * must be "2" when nothing listens at the port and "3" for an empty body or an empty URL. An
 * answer posted with a non-zero cache time is returned again without a new request, while a post
 * with 0 reaches the server. The handler echoes the form it receives and counts the requests that
 * get a body, and that count shows whether a request reached the server.
 */
package z.com.systemutils.Thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AsynPostTest {
	private HttpServer server;
	private int hits;

	/** 本机上的小服务：返回第几次请求及收到的表单；empty为true时返回空内容 */
	private String start(final boolean empty) throws IOException {
		// Port 0 makes the system pick a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String form = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				// hits grows only for requests that get a non-empty body.
				byte[] body = (empty ? "" : "{\"hit\":" + (++hits) + ",\"form\":\"" + form + "\"}").getBytes("UTF-8");
				// A length of -1 tells HttpServer that the response has no body.
				ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/appHoliday/holidayData";
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** 执行请求并等到主线程收到结果 */
	private String post(String url, long cacheMinutes) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "getFestevl");
		final String[] result = new String[1];
		new AsynPost(url, params, cacheMinutes, new CompleteFuncData() {
			@Override
			public void success(String r) {
				result[0] = r;
			}
		}).execute();
		// Up to 500 rounds of 10 ms, about 5 s. idle runs the callback posted to the main looper,
		// and null is returned if none came.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void noListenerGives2() throws Exception {
		// Opens a socket and closes it at once, to get a port that nothing listens on.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("2", post("http://127.0.0.1:" + port + "/appHoliday/holidayData", 0L));
	}

	@Test
	public void emptyAnswerGives3() throws Exception {
		assertEquals("3", post(start(true), 0L));
		assertEquals("3", post("", 0L));
	}

	@Test
	public void anAnswerIsServedFromItsCacheWithinItsLifetime() throws Exception {
		String url = start(false);
		// The first post reaches the server as hit 1 and is cached for 20 minutes. The second gets
		// the same hit 1, so the server was not called. The post with 0 reaches the server as hit
		// 2.
		assertEquals("{\"hit\":1,\"form\":\"method=getFestevl\"}", post(url, 20L));
		assertEquals("{\"hit\":1,\"form\":\"method=getFestevl\"}", post(url, 20L));
		assertEquals("{\"hit\":2,\"form\":\"method=getFestevl\"}", post(url, 0L));
	}
}
