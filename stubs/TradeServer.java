package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stands in for the trade server (交易服务器) on loopback, port {@link #PORT}: it reads the trade
 * frames (22-byte header: CRC-32 at 0 over bytes 4.. to the end, body length at 18, both
 * little-endian; then per item its type, length and bytes), drops a frame whose CRC does not
 * match, answers a type-13 item with the key exchange and every other item, a trade record, with
 * the handler of its function id.
 * <p>
 * A record is text of fields {@code \u0001id=value} ended by {@code \u0001}; the function id is
 * field 21004 (a reply's is its request's plus one, 12670 → 12671), a reply's outcome 21008
 * (negative: refused) with its text in 21009, and a table is {@code 21000=n}, per row
 * {@code 21002=i … 21003=i}, then {@code 21001=n} ({@link Record}).
 * <p>
 * Handlers: a public method {@code Record f<functionId>(Record request)} on one of the objects in
 * {@link #handlers}; to answer more functions, write a class of such methods (holding this
 * server for its data and state) and add it to {@link #handlers} in the constructor. The
 * handlers are asked in that order; one that answers null leaves the record to the next (the
 * new-share purchase and an ordinary order are both 11116). Data comes from
 * {@code stubs/data/trade} ({@link #table(String)}).
 */
public final class TradeServer {

	public static final int PORT = com.android.dazhihui.AppState.tradePort;
	static final String DIR = "stubs/data/trade/";

	/** The objects whose {@code f<functionId>} methods answer the records. */
	final List<Object> handlers = new ArrayList<Object>();
	final TradeLoginHandlers login;

	private static TradeServer running;

	TradeServer() {
		login = new TradeLoginHandlers(this);
		handlers.add(login);
		TradeMenuHandlers menus = new TradeMenuHandlers(this);
		TradeOrderHandlers orders = new TradeOrderHandlers(this, menus);
		handlers.add(menus);
		// Before the orders: it answers 11102 and 11116 of a new issue's code, and leaves the rest.
		handlers.add(new TradeNewShareHandlers(this, menus, orders));
		handlers.add(orders);
		handlers.add(new TradeFundHandlers(this));
		handlers.add(new TradeQuoteHandlers(this));
		handlers.add(new TradeVoteHandlers(this));
		handlers.add(new TradeShHkHandlers(this));
	}

	/** Starts the stand-in on loopback once for this JVM. */
	public static synchronized void start() throws IOException {
		if (running != null || System.getProperty("stubs.trade") != null) {
			return;
		}
		final TradeServer s = new TradeServer();
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		// Another run on this machine may hold the port for a while: wait for it (up to a minute).
		for (int i = 0;; i++) {
			try {
				server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
				break;
			} catch (java.net.BindException e) {
				if (i == 120) {
					throw e;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
		Thread accept = new Thread("trade-accept") {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						Thread t = new Thread("trade-connection") {
							public void run() {
								s.serve(socket);
							}
						};
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// server closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		running = s;
		System.setProperty("stubs.trade", "started");
	}

	// ---------------------------------------------------------------- frames

	/** Answers the frames of one connection until it closes. */
	void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] header = new byte[22];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				byte[] body = new byte[h.getInt(18)];
				in.readFully(body);
				CRC32 crc = new CRC32();
				crc.update(header, 4, 18);
				crc.update(body);
				if ((int) crc.getValue() != h.getInt(0)) {
					continue;
				}
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				int type = b.getInt();
				byte[] data = new byte[b.getInt()];
				b.get(data);
				byte[] reply;
				synchronized (this) {
					reply = type == 13 ? login.exchange(data) : answer(Record.parse(data)).toBytes();
				}
				out.write(frame(h.getInt(6), h.getInt(10), h.getInt(14), type, reply));
				out.flush();
			}
		} catch (IOException e) {
			// connection closed
		}
	}

	/** A reply frame of one item, its header echoing the request's kind, sequence and screen. */
	static byte[] frame(int kind, int seq, int screen, int type, byte[] data) {
		ByteBuffer body = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		body.putInt(type).putInt(data.length).put(data);
		ByteBuffer f = ByteBuffer.allocate(22 + body.capacity()).order(ByteOrder.LITTLE_ENDIAN);
		f.putInt(0).put((byte) 1).put((byte) 1).putInt(kind).putInt(seq).putInt(screen).putInt(body.capacity());
		f.put(body.array());
		CRC32 crc = new CRC32();
		crc.update(f.array(), 4, f.capacity() - 4);
		f.putInt(0, (int) crc.getValue());
		return f.array();
	}

	/** The reply of the handler of the record's function id. */
	Record answer(Record request) {
		String name = "f" + request.get(Record.FUNCTION);
		for (Object h : handlers) {
			try {
				Method m = h.getClass().getMethod(name, Record.class);
				Record reply = (Record) m.invoke(h, request);
				if (reply == null) {
					continue;
				}
				reply.put(Record.FUNCTION, String.valueOf(Integer.parseInt(request.get(Record.FUNCTION)) + 1));
				return reply;
			} catch (NoSuchMethodException e) {
				// try the next handler
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				return Record.fail("服务器处理失败");
			}
		}
		return Record.fail("不支持的功能" + request.get(Record.FUNCTION));
	}

	// ---------------------------------------------------------------- data

	/**
	 * The rows of data file {@code name}: its first line, "# id|id|…", names the columns; lines
	 * starting with '#' are comments; values are split on '|'.
	 */
	static List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			String[] columns = null;
			for (String line : Files.readAllLines(Paths.get(DIR + name), StandardCharsets.UTF_8)) {
				if (columns == null) {
					columns = line.substring(1).trim().split("\\|");
				} else if (line.length() > 0 && !line.startsWith("#")) {
					String[] v = line.split("\\|", -1);
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int i = 0; i < columns.length; i++) {
						row.put(columns[i], i < v.length ? v[i] : "");
					}
					rows.add(row);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The rows of {@code rows} whose {@code column} is {@code value}. */
	static List<Map<String, String>> where(List<Map<String, String>> rows, String column, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows) {
			if (r.get(column).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	static Map<String, String> first(List<Map<String, String>> rows, String column, String value) {
		List<Map<String, String>> found = where(rows, column, value);
		return found.isEmpty() ? null : found.get(0);
	}

	// ---------------------------------------------------------------- records

	/** A trade record: fields in order, header fields and rows (see the class comment). */
	public static final class Record {
		static final String FUNCTION = "21004";
		static final String CODE = "21008";
		static final String MESSAGE = "21009";

		final List<String[]> fields = new ArrayList<String[]>();
		final Map<String, String> header = new LinkedHashMap<String, String>();
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		static Record parse(byte[] data) {
			Record r = new Record();
			Map<String, String> row = null;
			for (String f : new String(data, StandardCharsets.UTF_8).split("\u0001")) {
				int eq = f.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String id = f.substring(0, eq);
				String value = f.substring(eq + 1);
				r.fields.add(new String[] { id, value });
				if (id.equals("21002")) {
					row = new LinkedHashMap<String, String>();
					r.rows.add(row);
				} else if (id.equals("21003")) {
					row = null;
				} else if (row != null) {
					row.put(id, value);
				} else {
					r.header.put(id, value);
				}
			}
			return r;
		}

		/** A header field of the request, or "" when it has none. */
		String get(String id) {
			String v = header.get(id);
			return v == null ? "" : v;
		}

		/** A successful reply. */
		static Record ok() {
			return new Record().put(CODE, "0");
		}

		/** A refused reply with its reason. */
		static Record fail(String message) {
			return new Record().put(CODE, "-1").put(MESSAGE, message);
		}

		Record put(String id, String value) {
			fields.add(new String[] { id, value == null ? "" : value });
			return this;
		}

		/** Appends a table of {@code rows}, each row's fields in the order of {@code ids}. */
		Record table(List<Map<String, String>> rows, String... ids) {
			put("21000", String.valueOf(rows.size()));
			for (int i = 0; i < rows.size(); i++) {
				put("21002", String.valueOf(i));
				for (String id : ids) {
					put(id, rows.get(i).get(id));
				}
				put("21003", String.valueOf(i));
			}
			return put("21001", String.valueOf(rows.size()));
		}

		byte[] toBytes() {
			StringBuilder sb = new StringBuilder();
			for (String[] f : fields) {
				sb.append('\u0001').append(f[0]).append('=').append(f[1]);
			}
			return sb.append('\u0001').toString().getBytes(StandardCharsets.UTF_8);
		}
	}
}
