package standin;

import FennoLio.JMF2.IMsg;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.Node;
import FennoLio.Phone.Common.NodeType;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PlayRespMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;
import FennoLio.Phone.Common.ServerInfo;
import FennoLio.Phone.Common.VersionConfig;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.RutpPacketEncoder;
import FennoLio.RUTP.SimpleMsgDecoder;
import FennoLio.RUTP.SimpleMsgEncoder;

import com.quatano.client.ClientMsgBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the video platform server the app logs in to (MainActivity.login(), port 8881).
 * TCP on 127.0.0.1:8881, speaking the app's own RUTP/JMF2 protocol through the app's own classes:
 * login (any account), child nodes, device status, child servers, play and keep-alive, answered
 * from stubs/data/platform.properties. A play URL names the camera's stream on the backend
 * stand-in (port 8090). It never closes a live connection.
 */
public class PlatformServer {
	public static final int PORT = 8881;

	private static final Map<String, Node> nodes = new TreeMap<String, Node>();
	private static final List<ServerInfo> servers = new ArrayList<ServerInfo>();
	private static final AtomicInteger plays = new AtomicInteger();
	private static String[] version;
	private static ServerSocket server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("video platform stand-in on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		load();
		final ServerSocket listening = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		server = listening;
		daemon(() -> {
			try {
				for (;;) {
					Socket socket = listening.accept();
					daemon(() -> serve(socket));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	public static synchronized void stop() throws IOException {
		if (server != null)
			server.close();
		server = null;
	}

	private static void daemon(Runnable task) {
		Thread t = new Thread(task);
		t.setDaemon(true);
		t.start();
	}

	private static void load() throws IOException {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/data/platform.properties"), "UTF-8")) {
			p.load(in);
		}
		nodes.clear();
		servers.clear();
		for (String key : new TreeSet<String>(p.stringPropertyNames())) {
			String[] f = p.getProperty(key).split(",");
			if (key.startsWith("node.")) {
				String id = key.substring(5);
				NodeType type = NodeType.valueOf(f[0]);
				// a camera's media url is the device id that a play request carries
				nodes.put(id, new Node(id, type == NodeType.Camera ? id : "", f[1], type, f[2], f[4].equals("1"), f[3].equals("1")));
			} else if (key.startsWith("server."))
				servers.add(new ServerInfo(Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[1], f[0]));
			else if (key.equals("version"))
				version = f;
		}
	}

	/**
	 * Reads RUTP packets until the client goes away; each message is answered on this thread.
	 */
	private static void serve(Socket socket) {
		ClientMsgBuilder builder = new ClientMsgBuilder();
		SimpleMsgEncoder msgEncoder = new SimpleMsgEncoder(1440);
		RutpPacketEncoder packetEncoder = new RutpPacketEncoder();
		try (Socket s = socket) {
			OutputStream out = s.getOutputStream();
			SimpleMsgDecoder msgDecoder = new SimpleMsgDecoder((bytes, offset, count) -> {
				IMsg reply = answer(builder.read(bytes, offset, count));
				if (reply == null)
					return;
				byte[] bin = reply.toArray();
				try {
					for (RutpPacket packet : msgEncoder.encode(bin, 0, bin.length))
						out.write(packetEncoder.encode(packet));
					out.flush();
				} catch (IOException e) {
					// the next read ends the connection
				}
			});
			RutpPacketDecoder packetDecoder = new RutpPacketDecoder(msgDecoder::input);
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				packetDecoder.input(buffer, 0, n);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static IMsg answer(IMsg msg) {
		if (msg instanceof LoginReqMsg) {
			LoginReqMsg req = (LoginReqMsg) msg;
			return new LoginRespMsg(true, children("0", req.isShowGroup()), UUID.randomUUID().toString(), "users",
					req.getAccount(), new VersionConfig(version[2], version[1], version[0]));
		}
		if (msg instanceof GetChildsReqMsg) {
			GetChildsReqMsg req = (GetChildsReqMsg) msg;
			return new GetChildsRespMsg(children(req.getParentId(), req.isShowGroup()));
		}
		if (msg instanceof QueryDeviceStatusReqMsg) {
			List<Node> list = new ArrayList<Node>();
			List<Node> asked = ((QueryDeviceStatusReqMsg) msg).getNodes();
			if (asked != null)
				for (Node n : asked)
					list.add(nodes.getOrDefault(n.getId(), n));
			return new QueryDeviceStatusRespMsg(list);
		}
		if (msg instanceof GetChildServersMsg)
			return new GetChildServersMsg(servers);
		if (msg instanceof PlayReqMsg) {
			Node n = nodes.get(((PlayReqMsg) msg).getDeviceId());
			// unknown devices, groups and offline cameras get a blank reply, which the client takes as failed
			if (n == null || n.getNodeType() != NodeType.Camera || !n.isOnline())
				return new PlayRespMsg();
			return new PlayRespMsg(n.getId(), "play" + plays.incrementAndGet(), BackendServer.PORT + "/stream/" + n.getId());
		}
		return msg instanceof KeepAliveMsg ? msg : null;
	}

	/**
	 * The nodes right under parentId; groups only when showGroup is set.
	 */
	private static List<Node> children(String parentId, boolean showGroup) {
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes.values())
			if (n.getParentId().equals(parentId) && (showGroup || n.getNodeType() == NodeType.Camera))
				list.add(n);
		return list;
	}
}
