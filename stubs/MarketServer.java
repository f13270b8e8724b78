package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the market (行情) server. It reads the app's frames (records of {@code '{'} or
 * {@code ':'}, short type, short attribute, a body led by its length: 2 bytes, or 4 when the
 * attribute is 8..15; {@code '}'} ends the frame; all little-endian) and answers each frame with
 * one frame of reply records, computed from the request and from {@code stubs/data/market}:
 * <ul>
 * <li>2955 a table page: the securities of a kind (or of the codes listed), sorted by the column
 * and direction asked for, from the start row asked for and no more than the count asked for;</li>
 * <li>2940 a security's day (minute line, trades, volume by price, order book, facts) and 2944 its
 * K-line bars with one indicator;</li>
 * <li>997 the market-type configuration; 1903 the mobile services of an account;</li>
 * <li>2963 heartbeat (the newest app version), 2964 ping (the phone and user an SMS registration
 * is linked to: those of {@code server.txt}, and those the registration SMS linked since, which
 * the carrier hands on with {@link #receiveSms(String, String)}), 2965 live commentary.</li>
 * </ul>
 * Series (minute lines, bars) are drawn from each security's own seeded random walk between its
 * open, high, low and price.
 */
public final class MarketServer {

	static final String DIR = "stubs/data/market/";

	/** Columns of quotes.txt. */
	static final int CODE = 0, NAME = 1, DECIMALS = 2, PREV = 3, OPEN = 4, PRICE = 5, HIGH = 6, LOW = 7, VOLUME = 8,
			AMOUNT = 9, TURNOVER = 10, VOLUME_RATIO = 11, BALANCE = 12, PE = 13, PB = 14, KINDS = 15;
	static final int[] BAR_STEPS = { 1, 5, 15, 30, 60, 1, 5, 21, 63, 126, 252 };

	final List<String[]> quotes = rows("quotes.txt", "\\|");
	final Map<String, String> settings = settings();

	/** SMS registrations linked since the start: ranId to {phone, user id}. */
	static final Map<String, String[]> linked = new ConcurrentHashMap<String, String[]>();

	/** The registration SMS to the service number, from {@code phone}: its ranId is linked to that phone and a new user id. */
	public static void receiveSms(String phone, String ranId) {
		linked.put(ranId, new String[] { phone, "u" + phone.substring(0, 7) });
	}

	/** Starts the stand-in on loopback at {@code port}, once (a second start finds the port taken). */
	public static void start(int port) throws IOException {
		final ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (BindException e) {
			return;
		}
		final MarketServer market = new MarketServer();
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread(new Runnable() {
							public void run() {
								market.serve(s);
							}
						}, "market-client");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "market-server");
		t.setDaemon(true);
		t.start();
	}

	MarketServer() throws IOException {
	}

	void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				Writer reply = new Writer();
				int records = 0;
				int marker;
				while ((marker = in.readUnsignedByte()) != '}') {
					if (marker != '{' && marker != ':') {
						return;
					}
					int type = readShort(in);
					int attr = readShort(in);
					int length = (attr & 0xfffffff8) == 8 ? readShort(in) | (readShort(in) << 16) : readShort(in);
					byte[] body = new byte[length];
					in.readFully(body);
					byte[] answer = answer(type, new Reader(body));
					if (answer != null) {
						reply.record(records++ == 0 ? '{' : ':', type, answer);
					}
				}
				reply.byte8('}');
				out.write(reply.toByteArray());
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	static int readShort(InputStream in) throws IOException {
		int lo = in.read();
		int hi = in.read();
		if (hi < 0) {
			throw new IOException("end of stream");
		}
		return lo | (hi << 8);
	}

	/** The body of the reply record to a request record, or null for a type it does not know. */
	byte[] answer(int type, Reader r) throws IOException {
		switch (type) {
		case 2955:
			return table(r);
		case 2940:
			return day(r);
		case 2944:
			return kline(r);
		case 997:
			return Files.readAllBytes(Paths.get(DIR + "market_type.json"));
		case 1903:
			return services(r.string(), r.string());
		case 2963:
			return new Writer().string(settings.get("version")).toByteArray();
		case 2964:
			return ping(r.string());
		case 2965:
			return info(r.string());
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 2955 table page

	byte[] table(Reader r) {
		final int kind = r.int32();
		r.int32(); // field set (505)
		final int sort = r.byte8();
		final int direction = r.byte8();
		int start = r.int32();
		int count = r.int32();
		String listed = r.available() > 0 ? r.string() : null;
		List<String[]> rows = new ArrayList<String[]>();
		if (listed != null) {
			for (String code : listed.split(",")) {
				String[] q = find(code);
				if (q != null) {
					rows.add(q);
				}
			}
		} else {
			for (String[] q : quotes) {
				if (Arrays.asList(q[KINDS].split(",")).contains(String.valueOf(kind))) {
					rows.add(q);
				}
			}
		}
		if (listed == null || sort != 0) {
			Comparator<String[]> order = new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					int c = sort == 0 ? a[CODE].compareTo(b[CODE]) : Long.compare(sortValue(a, sort), sortValue(b, sort));
					return direction == 0 ? -c : c;
				}
			};
			rows.sort(order);
		}
		Writer w = new Writer();
		w.short16(kind).short16(sort).short16(rows.size());
		int end = Math.min(rows.size(), Math.max(start, 0) + Math.max(count, 0));
		int first = Math.min(Math.max(start, 0), end);
		w.short16(end - first);
		for (int i = first; i < end; i++) {
			String[] q = rows.get(i);
			boolean index = q[KINDS].matches("(.*,)?(1200|4500|5002)(,.*)?");
			w.string(q[CODE]).string(q[NAME]).byte8(num(q, DECIMALS)).byte8(0);
			w.int32(num(q, PREV)).int32(num(q, OPEN)).int32(num(q, PRICE)).int32(num(q, HIGH)).int32(num(q, LOW));
			w.int32(pack(num(q, AMOUNT))).short16(0).int32(pack(num(q, VOLUME)));
			w.short16(num(q, VOLUME_RATIO)).short16(num(q, TURNOVER)).short16(speed(q)).short16(num(q, BALANCE));
			w.byte8(index ? 1 : 0).packed(num(q, PE)).packed(num(q, PB));
		}
		return w.toByteArray();
	}

	/** The value a sort code sorts by (the app's codes: 1 涨幅, 4 最新, 14 市盈, 15 市净, 20 量比, 21 换手, 22 振幅, 25 涨速, 26 委比). */
	long sortValue(String[] q, int sort) {
		long prev = Math.max(num(q, PREV), 1);
		switch (sort) {
		case 4:
			return num(q, PRICE);
		case 14:
			return num(q, PE);
		case 15:
			return num(q, PB);
		case 20:
			return num(q, VOLUME_RATIO);
		case 21:
			return num(q, TURNOVER);
		case 22:
			return (num(q, HIGH) - num(q, LOW)) * 100000L / prev;
		case 25:
			return speed(q);
		case 26:
			return num(q, BALANCE);
		default:
			return (num(q, PRICE) - num(q, PREV)) * 100000L / prev;
		}
	}

	/** Rise over the last five minutes of the day, in 0.01% of the previous close. */
	int speed(String[] q) {
		int[] line = minutes(q)[0];
		return (int) ((line[240] - line[235]) * 10000L / Math.max(num(q, PREV), 1));
	}

	/** A packed number as the app unpacks it: low 30 bits times 16 to the power of the top two. */
	static int pack(long v) {
		int e = 0;
		while (v > 0x3FFFFFFF) {
			v >>= 4;
			e++;
		}
		return (int) v | (e << 30);
	}

	// ---------------------------------------------------------------- 2940 the day

	byte[] day(Reader r) {
		String code = r.string();
		int period = r.int32();
		String[] q = find(code);
		Writer w = new Writer();
		if (q == null) {
			return w.string(code).string("").byte8(0).int32(0).int32(0).short16(0).string("").toByteArray();
		}
		int price = num(q, PRICE);
		int[][] line = minutes(q);
		List<int[]> rows = new ArrayList<int[]>();
		String text = "";
		if (period == 0) {
			for (int i = 0; i <= 240; i++) {
				rows.add(new int[] { i, line[0][i], line[1][i] });
			}
		} else if (period == 1) {
			for (int i = 240; i > 220; i--) {
				rows.add(new int[] { clock(i), line[0][i], line[1][i] });
			}
		} else if (period == 2) {
			TreeMap<Integer, Integer> byPrice = new TreeMap<Integer, Integer>();
			for (int i = 0; i <= 240; i++) {
				Integer v = byPrice.get(line[0][i]);
				byPrice.put(line[0][i], (v == null ? 0 : v) + line[1][i]);
			}
			for (Map.Entry<Integer, Integer> e : byPrice.descendingMap().entrySet()) {
				rows.add(new int[] { e.getKey(), e.getValue(), 0 });
			}
		} else if (period == 3 || period == 4) {
			int levels = period == 3 ? 5 : 10;
			Random random = new Random(q[CODE].hashCode());
			for (int k = levels; k >= 1; k--) {
				rows.add(new int[] { -k, price + k, 10 + random.nextInt(500) });
			}
			for (int k = 1; k <= levels; k++) {
				rows.add(new int[] { k, price - k, 10 + random.nextInt(500) });
			}
		} else {
			text = "名称：" + q[NAME] + "\n代码：" + q[CODE] + "\n昨收：" + decimal(num(q, PREV), num(q, DECIMALS)) + "\n成交量："
					+ q[VOLUME] + "手\n成交额：" + q[AMOUNT] + "万元\n换手率：" + decimal(num(q, TURNOVER), 2) + "%\n市盈率："
					+ decimal(num(q, PE), 2) + "\n市净率：" + decimal(num(q, PB), 2);
		}
		w.string(q[CODE]).string(q[NAME]).byte8(num(q, DECIMALS)).int32(num(q, PREV)).int32(price).short16(rows.size());
		for (int[] row : rows) {
			w.int32(row[0]).int32(row[1]).int32(row[2]);
		}
		return w.string(text).toByteArray();
	}

	/** hhmm of minute {@code i} of the day (0 = 9:30, 120 = 11:30, 121 = 13:01, 240 = 15:00). */
	static int clock(int i) {
		int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
		return (m / 60) * 100 + m % 60;
	}

	/** The day's 241 minute prices (from open to price, within low and high) and volumes. */
	int[][] minutes(String[] q) {
		int open = num(q, OPEN);
		int price = num(q, PRICE);
		int high = num(q, HIGH);
		int low = num(q, LOW);
		Random random = new Random(q[CODE].hashCode());
		double[] walk = new double[241];
		for (int i = 1; i <= 240; i++) {
			walk[i] = walk[i - 1] + random.nextGaussian();
		}
		int[][] line = new int[2][241];
		double span = Math.max(high - low, 1);
		long volume = Math.max(Long.parseLong(q[VOLUME]), 241);
		for (int i = 0; i <= 240; i++) {
			double p = open + (price - open) * i / 240.0 + (walk[i] - walk[240] * i / 240.0) * span / 20;
			line[0][i] = (int) Math.max(low, Math.min(high, Math.round(p)));
			line[1][i] = (int) (volume / 241 * (50 + random.nextInt(100)) / 100);
		}
		return line;
	}

	// ---------------------------------------------------------------- 2944 K-line

	byte[] kline(Reader r) {
		String code = r.string();
		int type = Math.max(0, Math.min(10, r.int32()));
		int indicator = r.int32();
		int count = Math.max(1, Math.min(300, r.int32()));
		String[] q = find(code);
		Writer w = new Writer();
		if (q == null) {
			return w.string(code).string("").byte8(0).short16(0).short16(0).byte8(0).toByteArray();
		}
		int step = BAR_STEPS[type];
		double unit = type < 5 ? 0.02 / Math.sqrt(240) : 0.02;
		Random random = new Random(q[CODE].hashCode() * 31 + type);
		int units = count * step;
		double[] close = new double[units];
		close[units - 1] = num(q, PRICE);
		for (int i = units - 2; i >= 0; i--) {
			close[i] = close[i + 1] / (1 + random.nextGaussian() * unit);
		}
		long[][] bars = new long[count][6];
		Calendar day = Calendar.getInstance();
		for (int b = count - 1; b >= 0; b--) {
			double open = b * step == 0 ? close[0] : close[b * step - 1];
			double hi = open;
			double lo = open;
			long vol = 0;
			for (int i = b * step; i < (b + 1) * step; i++) {
				hi = Math.max(hi, close[i]);
				lo = Math.min(lo, close[i]);
				vol += 1000 + random.nextInt(9000);
			}
			long date;
			if (type < 5) {
				date = clock(240 - (count - 1 - b) * step % 241);
			} else {
				date = day.get(Calendar.YEAR) * 10000L + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
				day.add(Calendar.DAY_OF_MONTH, -step);
			}
			bars[b] = new long[] { date, Math.round(open), Math.round(hi), Math.round(lo), Math.round(close[(b + 1) * step - 1]), vol };
		}
		w.string(q[CODE]).string(q[NAME]).byte8(num(q, DECIMALS)).short16(count);
		for (long[] bar : bars) {
			for (long v : bar) {
				w.int32((int) v);
			}
		}
		long[] values = indicator(indicator, bars);
		w.short16(values.length).byte8(indicator == 0 || indicator == 7 ? num(q, DECIMALS) : indicator >= 5 ? 0 : 2);
		for (long v : values) {
			w.int32((int) v);
		}
		return w.toByteArray();
	}

	/**
	 * One indicator value per bar: 0 MACD (DIF, in price units), 1 KDJ (K), 2 RSI(6), 3 WR(10),
	 * 4 BIAS(6) (all four in 0.01), 5 VOL, 6 OBV, 7 BOLL (middle band, in price units).
	 */
	static long[] indicator(int kind, long[][] bars) {
		int n = bars.length;
		long[] out = new long[n];
		double fast = bars[0][4];
		double slow = bars[0][4];
		double k = 50;
		double up = 0;
		double down = 0;
		long obv = 0;
		for (int i = 0; i < n; i++) {
			long c = bars[i][4];
			long prev = i > 0 ? bars[i - 1][4] : c;
			switch (kind) {
			case 0:
				fast = fast * 11 / 13 + c * 2 / 13.0;
				slow = slow * 25 / 27 + c * 2 / 27.0;
				out[i] = Math.round(fast - slow);
				break;
			case 1: {
				double[] range = range(bars, i, 9);
				k = k * 2 / 3 + (range[0] == range[1] ? 50 : (c - range[1]) * 100 / (range[0] - range[1])) / 3;
				out[i] = Math.round(k * 100);
				break;
			}
			case 2:
				up = up * 5 / 6 + Math.max(c - prev, 0) / 6.0;
				down = down * 5 / 6 + Math.max(prev - c, 0) / 6.0;
				out[i] = up + down == 0 ? 5000 : Math.round(up * 10000 / (up + down));
				break;
			case 3: {
				double[] range = range(bars, i, 10);
				out[i] = range[0] == range[1] ? 5000 : Math.round((range[0] - c) * 10000 / (range[0] - range[1]));
				break;
			}
			case 4:
				out[i] = Math.round((c - average(bars, i, 6)) * 10000 / average(bars, i, 6));
				break;
			case 6:
				obv += c > prev ? bars[i][5] : c < prev ? -bars[i][5] : 0;
				out[i] = obv;
				break;
			case 7:
				out[i] = Math.round(average(bars, i, 20));
				break;
			default:
				out[i] = bars[i][5];
				break;
			}
		}
		return out;
	}

	/** Highest high and lowest low of the {@code days} bars up to {@code i}. */
	static double[] range(long[][] bars, int i, int days) {
		double hi = Double.MIN_VALUE;
		double lo = Double.MAX_VALUE;
		for (int j = Math.max(0, i - days + 1); j <= i; j++) {
			hi = Math.max(hi, bars[j][2]);
			lo = Math.min(lo, bars[j][3]);
		}
		return new double[] { hi, lo };
	}

	static double average(long[][] bars, int i, int days) {
		double sum = 0;
		int from = Math.max(0, i - days + 1);
		for (int j = from; j <= i; j++) {
			sum += bars[j][4];
		}
		return sum / (i - from + 1);
	}

	// ---------------------------------------------------------------- 1903, 2964, 2965

	/** The mobile services of the account (either string may name it). */
	byte[] services(String first, String second) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String[] s : rows("services.txt", "\\|")) {
			if (s[0].equals(first) || s[0].equals(second)) {
				text.append(text.length() == 0 ? "" : "、").append(s[1]);
			}
		}
		String account = first + (second.length() > 0 ? " " + second : "");
		return new Writer().string(text.length() == 0 ? account + " 未开通手机服务" : account + " 已开通：" + text).toByteArray();
	}

	/** The phone and user id linked to the registration {@code ranId}, or two empty strings. */
	byte[] ping(String ranId) {
		String[] sms = linked.get(ranId);
		if (sms != null) {
			return new Writer().string(sms[0]).string(sms[1]).toByteArray();
		}
		for (String entry : settings.get("registered").split(",")) {
			String[] e = entry.split(":");
			if (e[0].equals(ranId)) {
				return new Writer().string(e[1]).string(e[2]).toByteArray();
			}
		}
		return new Writer().string("").string("").toByteArray();
	}

	/** The commentary: the market index and the security being viewed. */
	byte[] info(String code) {
		String[] index = find("SH000001");
		String text = "实时解盘：" + index[NAME] + " " + change(index);
		String[] q = find(code);
		if (q != null && q != index) {
			text += "，" + q[NAME] + " " + change(q);
		}
		return new Writer().string(text).toByteArray();
	}

	String change(String[] q) {
		long c = (num(q, PRICE) - num(q, PREV)) * 10000L / Math.max(num(q, PREV), 1);
		return (c > 0 ? "涨" : c < 0 ? "跌" : "平") + decimal(Math.abs(c), 2) + "%";
	}

	// ---------------------------------------------------------------- data

	/** The security of {@code code}, with or without its market letters. */
	String[] find(String code) {
		for (String[] q : quotes) {
			if (q[CODE].equalsIgnoreCase(code)) {
				return q;
			}
		}
		for (String[] q : quotes) {
			if (code.length() > 0 && q[CODE].endsWith(code)) {
				return q;
			}
		}
		return null;
	}

	static int num(String[] q, int column) {
		return Integer.parseInt(q[column]);
	}

	static String decimal(long v, int decimals) {
		String s = String.valueOf(v);
		while (s.length() <= decimals) {
			s = "0" + s;
		}
		return decimals == 0 ? s : s.substring(0, s.length() - decimals) + "." + s.substring(s.length() - decimals);
	}

	static List<String[]> rows(String file, String separator) throws IOException {
		List<String[]> out = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DIR + file), StandardCharsets.UTF_8)) {
			if (line.length() > 0 && !line.startsWith("#")) {
				out.add(line.split(separator, -1));
			}
		}
		return out;
	}

	static Map<String, String> settings() throws IOException {
		Map<String, String> out = new TreeMap<String, String>();
		for (String[] kv : rows("server.txt", "=")) {
			out.put(kv[0], kv[1]);
		}
		return out;
	}

	/** Little-endian reader of a request body. */
	static final class Reader {
		final byte[] b;
		int pos;

		Reader(byte[] b) {
			this.b = b;
		}

		int available() {
			return b.length - pos;
		}

		int byte8() {
			return b[pos++] & 0xFF;
		}

		int short16() {
			return byte8() | (byte8() << 8);
		}

		int int32() {
			return short16() | (short16() << 16);
		}

		String string() {
			int n = short16();
			String s = new String(b, pos, n, StandardCharsets.UTF_8);
			pos += n;
			return s;
		}
	}

	/** Little-endian writer of a reply. */
	static final class Writer {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Writer byte8(int v) {
			out.write(v);
			return this;
		}

		Writer short16(int v) {
			return byte8(v & 0xFF).byte8((v >> 8) & 0xFF);
		}

		Writer int32(int v) {
			return short16(v).short16(v >> 16);
		}

		/** A count of bytes (the fewest that hold the value with its sign), then the bytes. */
		Writer packed(int v) {
			int n = v == 0 ? 0 : v >= -0x80 && v < 0x80 ? 1 : v >= -0x8000 && v < 0x8000 ? 2 : v >= -0x800000 && v < 0x800000 ? 3 : 4;
			byte8(n);
			for (int i = 0; i < n; i++) {
				byte8((v >> (8 * i)) & 0xFF);
			}
			return this;
		}

		Writer string(String s) {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			short16(bytes.length);
			out.write(bytes, 0, bytes.length);
			return this;
		}

		/** A reply record: marker, type, attribute (8 when the length takes 4 bytes), length, body. */
		void record(int marker, int type, byte[] body) {
			boolean wide = body.length > 0xFFFF;
			byte8(marker).short16(type).short16(wide ? 8 : 0);
			if (wide) {
				int32(body.length);
			} else {
				short16(body.length);
			}
			out.write(body, 0, body.length);
		}

		byte[] toByteArray() {
			return out.toByteArray();
		}
	}
}
