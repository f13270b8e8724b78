package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the chat (互动交流) server: the HTTP login ({@code login.do}, port 8010), the agent
 * status pages ({@code kefu/status.do}, 8010), the system messages ({@code SysMsg/SysMsg.do}, XML,
 * 8080), the chat history ({@code mobilehistory/gethistory.do}, 8080) and the TCP server (443) with
 * its nibble-swapped frames: login 1000 (answered 90, or 100 when refused), heartbeat 1070, ping
 * 1080 and messages 3840, relayed to the addressee and answered by agents from their answer list.
 * Accounts, agents, answers, earlier messages and system messages come from {@code stubs/data/chat}.
 */
public final class ChatServer {

	public static final int LOGIN_PORT = 8010;
	public static final int DATA_PORT = 8080;
	public static final int TCP_PORT = 443;
	static final int PAGE_SIZE = 4;
	static final String DIR = "stubs/data/chat/";

	/** Rows of each data file, split on '|'. */
	final List<String[]> users = read("users.txt");
	final List<String[]> agents = read("agents.txt");
	final List<String[]> advisers = read("advisers.txt");
	final List<String[]> answers = read("answers.txt");
	final List<String[]> sysmsgs = read("sysmsg.txt");
	/** Messages sent so far, {from, to, time, text}; starts with the earlier ones. */
	final List<String[]> history = new ArrayList<String[]>(read("history.txt"));
	/** Logged-in connections by uin. */
	final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

	private static ChatServer running;

	/**
	 * Starts the stand-in on loopback once for this JVM. While another run on this machine holds
	 * the ports, it waits for them (up to two minutes).
	 */
	public static synchronized void start() throws IOException {
		if (running != null || System.getProperty("stubs.chat") != null) {
			return;
		}
		final ChatServer s = new ChatServer();
		InetAddress lo = InetAddress.getLoopbackAddress();
		for (int tries = 0;; tries++) {
			HttpServer login = null;
			HttpServer data = null;
			ServerSocket bound = null;
			try {
				login = HttpServer.create(new InetSocketAddress(lo, LOGIN_PORT), 0);
				data = HttpServer.create(new InetSocketAddress(lo, DATA_PORT), 0);
				final ServerSocket server = new ServerSocket();
				bound = server;
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(lo, TCP_PORT));
				login.createContext("/login.do", s.handler(0));
				login.createContext("/kefu/status.do", s.handler(1));
				login.start();
				data.createContext("/SysMsg/SysMsg.do", s.handler(2));
				data.createContext("/mobilehistory/gethistory.do", s.handler(3));
				data.start();
				Thread accept = new Thread("chat-accept") {
					public void run() {
						try {
							while (true) {
								new Session(s, server.accept()).start();
							}
						} catch (IOException e) {
							// server closed
						}
					}
				};
				accept.setDaemon(true);
				accept.start();
				break;
			} catch (BindException e) {
				if (login != null) {
					login.stop(0);
				}
				if (data != null) {
					data.stop(0);
				}
				if (bound != null) {
					bound.close();
				}
				if (tries >= 240) {
					throw e;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		running = s;
		System.setProperty("stubs.chat", "started");
	}

	static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(DIR + name), StandardCharsets.UTF_8)) {
				if (line.length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\\|", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	static String[] find(List<String[]> rows, int col, String value) {
		for (String[] r : rows) {
			if (r[col].equals(value)) {
				return r;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The display name of a uin: user, agent or adviser. */
	String nameOf(String uin) {
		String[] u = find(users, 1, uin);
		if (u != null) {
			return u[3];
		}
		String[] a = find(agents, 0, uin);
		if (a != null) {
			return a[1];
		}
		String[] b = find(advisers, 0, uin);
		return b != null ? b[1] : uin;
	}

	// ---------------------------------------------------------------- HTTP

	HttpHandler handler(final int page) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String body;
				synchronized (ChatServer.this) {
					body = page == 0 ? login(q) : page == 1 ? status(q) : page == 2 ? sysmsg(q) : history(q);
				}
				byte[] b = body.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", page == 2 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
				ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		};
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** key=value lines of the account: the chat uin and password, its agents and its brokers. */
	String login(Map<String, String> q) {
		String[] u = find(users, 0, String.valueOf(q.get("strid")));
		if (u == null || !"phone".equals(q.get("client"))) {
			return "";
		}
		StringBuilder agentList = new StringBuilder();
		for (String[] a : agents) {
			if (a[3].equals("*") || a[3].equals(u[4])) {
				if (agentList.length() > 0) {
					agentList.append(',');
				}
				agentList.append(a[0]).append('|').append(a[1]).append('|').append(a[3]).append('|').append(a[2]).append('|').append(a[4]);
			}
		}
		StringBuilder brokers = new StringBuilder();
		for (String id : u[5].split(",")) {
			String[] b = find(advisers, 0, id);
			if (b != null) {
				if (brokers.length() > 0) {
					brokers.append(',');
				}
				brokers.append(b[0]).append('|').append(b[1]).append('|').append(b[2]);
			}
		}
		return "uin=" + u[1] + "\nstrid=" + u[0] + "\npassword=" + u[2] + "\nname=" + u[3] + "\njavabtnurl=" + agentList
				+ "\nbrokers=" + brokers + "\n";
	}

	/** "uin|1" for an agent on duty or connected, "uin|0" for one away, "not kefu" for anyone else. */
	String status(Map<String, String> q) {
		String[] a = find(agents, 0, String.valueOf(q.get("uin")));
		if (a == null) {
			return "not kefu\n";
		}
		boolean on = a[5].equals("1") || sessions.containsKey(Integer.valueOf(a[0]));
		return a[0] + "|" + (on ? "1" : "0") + "\n";
	}

	/** The system messages addressed to the uin (or to everyone), as NewsParser reads them. */
	String sysmsg(Map<String, String> q) {
		String uin = String.valueOf(q.get("uin"));
		List<String[]> mine = new ArrayList<String[]>();
		for (String[] m : sysmsgs) {
			if (m[2].equals("*") || ("," + m[2] + ",").contains("," + uin + ",")) {
				mine.add(m);
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SYSMSG>\n");
		x.append("<ITEMNUM COUNT=\"").append(mine.size()).append("\"/>\n");
		for (int i = 0; i < mine.size(); i++) {
			String[] m = mine.get(i);
			x.append("<ITEM").append(i).append("><ID>").append(xml(m[0])).append("</ID><TITLE>").append(xml(m[3]))
					.append("</TITLE><CREATE_TIME>").append(xml(m[1])).append("</CREATE_TIME><BODY>").append(xml(m[4]))
					.append("</BODY></ITEM").append(i).append(">\n");
		}
		return x.append("</SYSMSG>\n").toString();
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * One page of the messages between cuin and uin, newest page first: "rows=n,pages=m", then a
	 * line "name(uin)time" and the text of each message, oldest first within the page.
	 */
	String history(Map<String, String> q) {
		String me = String.valueOf(q.get("cuin"));
		String peer = String.valueOf(q.get("uin"));
		List<String[]> talk = new ArrayList<String[]>();
		for (String[] m : history) {
			if ((m[0].equals(me) && m[1].equals(peer)) || (m[0].equals(peer) && m[1].equals(me))) {
				talk.add(m);
			}
		}
		int pages = (talk.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		StringBuilder out = new StringBuilder("rows=" + talk.size() + ",pages=" + pages + "\n");
		int end = talk.size() - (page - 1) * PAGE_SIZE;
		for (int i = Math.max(0, end - PAGE_SIZE); i < end && i >= 0; i++) {
			String[] m = talk.get(i);
			out.append(nameOf(m[0])).append('(').append(m[0]).append(')').append(m[2]).append('\n').append(m[3]).append('\n');
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- TCP

	/** Each byte with its two halves swapped, in place (the wire form of every chat packet). */
	static byte[] swap(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (((b[i] & 0x0F) << 4) | ((b[i] & 0xF0) >> 4));
		}
		return b;
	}

	static int u16(byte[] b, int at) {
		return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
	}

	static int i32(byte[] b, int at) {
		return u16(b, at) | (u16(b, at + 2) << 16);
	}

	/** Little-endian writer of packet fields. */
	static final class Out extends ByteArrayOutputStream {
		Out s(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		Out i(int v) {
			return s(v).s(v >> 16);
		}

		Out str(String t) {
			byte[] b = t.getBytes(StandardCharsets.UTF_8);
			s(b.length);
			write(b, 0, b.length);
			return this;
		}
	}

	/** A packet: the 20-byte header for uin and cmd (sequence 4: the text is UTF-8), then body. */
	static byte[] packet(int uin, int cmd, byte[] body) {
		Out p = new Out();
		p.s(4210).s(123).i(uin).s(123).s(cmd).s(0).s(4).s(0).s(4);
		p.write(body, 0, body.length);
		return p.toByteArray();
	}

	/** A 3840 body as the app reads it: sender uin at 6, the text length at 16. */
	static byte[] message(int to, int from, String text) {
		Out b = new Out();
		b.s(0).i(to).i(from).i((int) (System.currentTimeMillis() / 1000)).s(1).str(text).str("").s(4).s(0).i(0).s(0);
		b.write(new byte[] { 127, 0, 0, 1 }, 0, 4);
		b.s(TCP_PORT);
		return b.toByteArray();
	}

	/** Stores a message and hands it to the addressee when connected; an agent answers it. */
	synchronized void deliver(int from, int to, String text) {
		history.add(new String[] { String.valueOf(from), String.valueOf(to), now(), text });
		Session s = sessions.get(to);
		if (s != null) {
			s.send(packet(to, 3840, message(to, from, text)));
		}
		String answer = null;
		for (String[] a : answers) {
			if (a[0].equals(String.valueOf(to)) && answer == null && (a[1].equals("*") || text.contains(a[1]))) {
				answer = a[2].replace("{name}", nameOf(a[0]));
			}
		}
		if (answer != null) {
			deliver(to, from, answer);
		}
	}

	/** One client connection. */
	static final class Session extends Thread {
		final ChatServer server;
		final Socket socket;
		int uin;
		long lastSeen;

		Session(ChatServer server, Socket socket) {
			super("chat-session");
			setDaemon(true);
			this.server = server;
			this.socket = socket;
		}

		synchronized void send(byte[] p) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(new byte[] { (byte) p.length, (byte) (p.length >> 8) });
				out.write(swap(p));
				out.flush();
			} catch (IOException e) {
				// the client went away
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
					byte[] p = new byte[len];
					in.readFully(p);
					swap(p);
					if (len >= 20) {
						handle(i32(p, 4), u16(p, 10), p);
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				if (uin != 0 && server.sessions.get(uin) == this) {
					server.sessions.remove(uin);
				}
			}
		}

		void handle(int from, int cmd, byte[] p) {
			lastSeen = System.currentTimeMillis();
			if (cmd == 1000) {
				// body: short 1, byte 2, byte 0, short 10, int uin, string strid, string password, ...
				int at = 30;
				int n = u16(p, at);
				String strid = new String(p, at + 2, n, StandardCharsets.UTF_8);
				at += 2 + n;
				n = u16(p, at);
				String password = new String(p, at + 2, n, StandardCharsets.UTF_8);
				String[] u;
				synchronized (server) {
					u = find(server.users, 1, String.valueOf(i32(p, 26)));
				}
				boolean ok = u != null && u[0].equals(strid) && u[2].equals(password) && u[6].equals("ok");
				if (ok) {
					uin = from;
					server.sessions.put(uin, this);
				}
				send(packet(from, ok ? 90 : 100, new byte[0]));
			} else if (cmd == 3840 && uin != 0) {
				// body: short 0, int to, int from, int time, short 1, string text, ...
				int to = i32(p, 22);
				int n = u16(p, 36);
				server.deliver(uin, to, new String(p, 38, n, StandardCharsets.UTF_8));
			}
			// 1070 (heartbeat) and 1080 (session ping) only keep the session alive (lastSeen).
		}
	}
}
