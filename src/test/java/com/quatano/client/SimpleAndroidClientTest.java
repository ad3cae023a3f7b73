package com.quatano.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgClient;
import FennoLio.JMF2.IMsgListener;
import FennoLio.JMF2.SimpleStreamedClient;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.Node;
import FennoLio.Phone.Common.PlayRespMsg;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;
import FennoLio.Phone.Common.ServerInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/**
 * The control session against the video platform stand-in on 127.0.0.1:8881.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleAndroidClientTest {
	/**
	 * Listener threads write to this queue and the test thread reads it, so it has to be a
	 * thread-safe blocking queue.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private SimpleAndroidClient client;

	@BeforeClass
	public static void startPlatform() throws Exception {
		PlatformServer.start();
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		PlatformServer.stop();
	}

	@Before
	public void login() {
		client = new SimpleAndroidClient(RuntimeEnvironment.getApplication());
		// a received message stands for GotMsg, any other event for itself
		client.addStatusListener((type, data) -> events.add(type == StatusType.GotMsg ? data : type));
		assertTrue(client.open("127.0.0.1", PlatformServer.PORT));
		// Both open and login return true here; the login reply itself comes later through the
		// listener.
		assertTrue(client.login("admin", "pw", false));
	}

	@After
	public void close() {
		client.close();
	}

	/**
	 * It takes events off the queue and drops those of other types. Each poll waits up to the
	 * given seconds again, so a steady stream of other events can stretch the total wait. A poll
	 * that times out returns null, which ends the loop and throws an AssertionError such as "no
	 * LoginRespMsg".
	 */
	private <T> T next(Class<T> type, int seconds) throws InterruptedException {
		for (Object e; (e = events.poll(seconds, TimeUnit.SECONDS)) != null; )
			if (type.isInstance(e))
				return type.cast(e);
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void opensAndLogsIn() throws Exception {
		// Direct polls check the order: Connected comes first, then a successful LoginRespMsg.
		assertEquals(StatusType.Connected, events.poll(5, TimeUnit.SECONDS));
		assertTrue(((LoginRespMsg) events.poll(5, TimeUnit.SECONDS)).isSuccess());
		assertFalse(client.getSessionId().isEmpty());
	}

	@Test
	public void listsCamerasOfGroupAndServers() throws Exception {
		next(LoginRespMsg.class, 5);
		// The true return only means the request was sent; the node list arrives as a
		// GetChildsRespMsg event, in the order 1001, 1002.
		assertTrue(client.getGroupChild("11", false));
		List<String> ids = new ArrayList<String>();
		for (Node n : next(GetChildsRespMsg.class, 5).getNodes())
			ids.add(n.getId());
		assertEquals(List.of("1001", "1002"), ids);

		assertTrue(client.GetServers("127.0.0.1", PlatformServer.PORT));
		ServerInfo server = next(GetChildServersMsg.class, 5).getServerInfos().get(0);
		assertEquals("127.0.0.1", server.getServerIp());
		assertEquals(8881, server.getAndroidPort());
	}

	@Test
	public void statusQueriesMarkOnlineCameras() throws Exception {
		next(LoginRespMsg.class, 5);
		client.addDeviceIds(Arrays.asList("1001", "1003"));
		// the first round (after 10 s) asks for every id at once
		Map<String, Boolean> online = new HashMap<String, Boolean>();
		// The 15-second poll leaves a margin past the first query round.
		for (Node n : next(QueryDeviceStatusRespMsg.class, 15).getNodes())
			online.put(n.getId(), n.isOnline());
		assertEquals(Map.of("1001", true, "1003", false), online);
	}

	@Test
	public void playGetsPlayIdAndStreamUrl() throws Exception {
		next(LoginRespMsg.class, 5);
		assertTrue(client.play("1001"));
		PlayRespMsg resp = next(PlayRespMsg.class, 5);
		assertFalse(resp.getPlayId().isEmpty());
		assertEquals("8090/stream/1001", resp.getPlayUrl());
	}

	@Test
	public void serverClosingTheLinkTakesClientOffline() throws Exception {
		// A raw link wired to the listener(), which passes on the client itself when it goes
		// offline.
		SimpleStreamedClient link = new SimpleStreamedClient(new ClientMsgBuilder());
		link.addMsgListener(listener(events::add));
		// Port 0 lets the system pick a free port, with a backlog of one, on loopback only.
		try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(link.open("127.0.0.1", other.getLocalPort(), 0, 0));
			// Accepting and closing at once ends the stream, which must raise onClientOffline.
			other.accept().close();
			assertEquals(link, next(SimpleStreamedClient.class, 5));
		}
	}

	@Test
	public void listenerAddedDuringDispatchLeavesLinkOpen() throws Exception {
		next(LoginRespMsg.class, 5);
		final SimpleStreamedClient link = new SimpleStreamedClient(new ClientMsgBuilder());
		final IMsgListener quiet = listener(m -> { });
		// This listener adds another listener to the same link while a message is being
		// dispatched.
		link.addMsgListener(listener(m -> {
			link.addMsgListener(quiet);
			events.add(m);
		}));
		assertTrue(link.open("127.0.0.1", PlatformServer.PORT, 0, 0));
		// Two round trips show the link still delivers replies after its listener list changed
		// during a dispatch.
		for (int i = 0; i < 2; i++) {
			link.send(new LoginReqMsg("admin", "pw", "ANDROID", false));
			next(LoginRespMsg.class, 5);
		}
		link.dispose();
	}

	@Test
	public void builderReadsALoginSliceWithLongNameAndNoVersion() {
		String name = "n".repeat(200);
		byte[] msg = new LoginRespMsg(true, null, "s1", "users", name, null).toArray();
		// The message is copied to offset 1, with a spare byte on each side: for n message bytes,
		// the slice holds n+2 bytes and the message sits at indexes 1 to n. read must therefore
		// honour both the offset and the length.
		byte[] slice = new byte[msg.length + 2];
		System.arraycopy(msg, 0, slice, 1, msg.length);
		LoginRespMsg read = (LoginRespMsg) new ClientMsgBuilder().read(slice, 1, msg.length);
		assertEquals(name, read.getUserName());
		assertEquals("s1", read.getSessionId());
	}

	/** Passes on each message, and the client itself when it goes offline. */
	private static IMsgListener listener(final Consumer<Object> onEvent) {
		return new IMsgListener() {
			// Timeout and online events are not passed to the queue.
			public void onTimeout(IMsgClient c) {
			}

			public void onClientOnline(IMsgClient c) {
			}

			public void onClientOffline(IMsgClient c) {
				onEvent.accept(c);
			}

			public void onGotMsg(IMsgClient c, IMsg msg) {
				onEvent.accept(msg);
			}
		};
	}
}
