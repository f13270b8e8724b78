package stubs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's account queries and settings (the trade menus): money (11146)
 * and holdings (11104); today's orders (11132, of one kind when 2315 is given) and trades (11134);
 * over a date range (1022-1023, days before today) the orders (11136), trades (11142), placing
 * numbers (11148; 12510 for a margin login), money movements (11150), settlement notes (11152,
 * fees worked out from the trades) and new shares won (12024; 12522 for a margin login); the risk level (12282); the agreements of the boards with
 * delisting and risk warnings (12332 shows, 12334 signs); the trade and fund passwords (11120,
 * 11122); the watch list of a device's account (13080 keeps, 13074 gives back).
 * <p>
 * Each query answers the rows of the session's fund account (1016 of the login, found by its
 * token 21010), paged by 1206 (first row) and 1277 (rows), with the total in 1289. Money,
 * holdings, orders, trades and the rest come from {@code stubs/data/trade} (dates there are days
 * before today) and change in memory: {@link #holdings}, {@link #money}, {@link #orders} and
 * {@link #trades} are what an order or a transfer changes. Current prices are those of the market
 * stand-in's {@code stubs/data/market/quotes.txt}.
 */
public final class TradeMenuHandlers {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final String[] CURRENCIES = { "人民币", "美元", "港币" };

	final TradeServer server;
	final List<Map<String, String>> holdings = TradeServer.table("holdings.txt");
	final List<Map<String, String>> money = TradeServer.table("money.txt");
	final List<Map<String, String>> orders = TradeServer.table("orders.txt");
	final List<Map<String, String>> trades = TradeServer.table("trades.txt");
	final List<Map<String, String>> flows = TradeServer.table("flows.txt");
	final List<Map<String, String>> placings = TradeServer.table("placings.txt");
	final List<Map<String, String>> lots = TradeServer.table("lots.txt");
	final List<Map<String, String>> protocols = TradeServer.table("protocols.txt");
	/** Prices of the market stand-in: code ("SH600000") to price. */
	final Map<String, Double> prices = new HashMap<String, Double>();
	/** Agreements signed: "fund account:agreement". */
	final Set<String> signed = new HashSet<String>();
	/** Fund passwords changed: fund account to password (else the trade password). */
	final Map<String, String> fundPasswords = new HashMap<String, String>();
	/** Watch lists: account key (1016 of 13080) to rows {1003 market, 1036 code}. */
	final Map<String, List<Map<String, String>>> watchLists = new HashMap<String, List<Map<String, String>>>();

	TradeMenuHandlers(TradeServer server) {
		this.server = server;
		try {
			for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/data/market/quotes.txt"),
					java.nio.charset.StandardCharsets.UTF_8)) {
				String[] q = line.split("\\|");
				if (!line.startsWith("#") && q.length > 5) {
					prices.put(q[0], Integer.parseInt(q[5]) / Math.pow(10, Integer.parseInt(q[2])));
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- money and holdings

	/** The money of each currency: 1028 name, 1078 balance, 1079 available, 1064 value of the holdings. */
	public Record f11146(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : TradeServer.where(money, "1016", c.get("1016"))) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("1028", CURRENCIES[Integer.parseInt(m.get("1028"))]);
			r.put("1078", m.get("balance"));
			r.put("1079", m.get("available"));
			double value = 0;
			if ("0".equals(m.get("1028"))) {
				for (Map<String, String> h : TradeServer.where(holdings, "1016", c.get("1016"))) {
					value += price(h) * Integer.parseInt(h.get("quantity"));
				}
			}
			r.put("1064", money(value));
			rows.add(r);
		}
		return Record.ok().table(rows, "1028", "1078", "1079", "1064");
	}

	/** The holdings: code, name, quantity, available, cost, price, value, gain, shareholder account. */
	public Record f11104(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : TradeServer.where(holdings, "1016", c.get("1016"))) {
			double price = price(h);
			int quantity = Integer.parseInt(h.get("quantity"));
			double cost = Double.parseDouble(h.get("cost"));
			Map<String, String> r = new LinkedHashMap<String, String>(h);
			r.put("1060", h.get("quantity"));
			r.put("1061", h.get("available"));
			r.put("1062", money(cost));
			r.put("1063", money(price));
			r.put("1064", money(price * quantity));
			r.put("1065", money((price - cost) * quantity));
			rows.add(r);
		}
		return page(q, rows, "1036", "1037", "1060", "1061", "1062", "1063", "1064", "1065", "1019");
	}

	/** The market stand-in's price of the holding's stock, else its cost. */
	double price(Map<String, String> h) {
		String market = "3".equals(h.get("1021")) || "5".equals(h.get("1021")) ? "SH" : "SZ";
		Double p = prices.get(market + h.get("1036"));
		return p != null ? p : Double.parseDouble(h.get("cost"));
	}

	// ---------------------------------------------------------------- today

	/** Today's orders, of kind 2315 when it is given. */
	public Record f11132(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : days(orders, c, 0, 0)) {
			if (q.get("2315").length() == 0 || q.get("2315").equals(o.get("2315"))) {
				rows.add(o);
			}
		}
		return page(q, rows, "1039", "1042", "1036", "1037", "1026", "1041", "1040", "1043", "1046");
	}

	/** Today's trades. */
	public Record f11134(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		return page(q, withAmount(days(trades, c, 0, 0)), "1047", "1036", "1037", "1026", "1044", "1043", "1045", "1048");
	}

	// ---------------------------------------------------------------- history (before today, in the range asked)

	public Record f11136(Record q) {
		return history(q, orders, "1038", "1038", "1042", "1036", "1037", "1026", "1041", "1040", "1043", "1046");
	}

	public Record f11142(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		return page(q, withAmount(range(trades, c, q, "1049")), "1049", "1047", "1036", "1037", "1026", "1044", "1043", "1045",
				"1048");
	}

	public Record f11148(Record q) {
		return history(q, placings, "1083", "1083", "1036", "1037", "1801", "1802");
	}

	/** Money movements of the currency 1028. */
	public Record f11150(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : range(flows, c, q, "1083")) {
			if (f.get("1028").equals(q.get("1028"))) {
				f.put("1028", CURRENCIES[Integer.parseInt(f.get("1028"))]);
				rows.add(f);
			}
		}
		return page(q, rows, "1083", "1082", "1080", "1078", "1028");
	}

	/**
	 * Settlement notes of the trades in currency 1028 (9: every currency; A shares settle in
	 * 人民币): commission 0.03% (at least 5), stamp duty 0.1% of sales.
	 */
	public Record f11152(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if ("9".equals(q.get("1028")) || "0".equals(q.get("1028"))) {
			for (Map<String, String> t : withAmount(range(trades, c, q, "1049"))) {
				double amount = Double.parseDouble(t.get("1045"));
				t.put("1090", money(Math.max(5, amount * 0.0003)));
				t.put("1091", money("卖出".equals(t.get("1026")) ? amount * 0.001 : 0));
				rows.add(t);
			}
		}
		return page(q, rows, "1049", "1036", "1037", "1026", "1044", "1043", "1045", "1090", "1091");
	}

	public Record f12024(Record q) {
		return history(q, lots, "1083", "1083", "1036", "1037", "1803");
	}

	/** 配号查询 of a margin login. */
	public Record f12510(Record q) {
		return f11148(q);
	}

	/** 中签查询 of a margin login. */
	public Record f12522(Record q) {
		return f12024(q);
	}

	/** The rows of {@code data} in the range asked, their date in {@code dateField}, as the columns {@code ids}. */
	Record history(Record q, List<Map<String, String>> data, String dateField, String... ids) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		return page(q, range(data, c, q, dateField), ids);
	}

	/** The customer's rows before today within 1022-1023 (yyyyMMdd; empty: no bound), dated in {@code dateField}. */
	List<Map<String, String>> range(List<Map<String, String>> data, Map<String, String> c, Record q, String dateField) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : days(data, c, 1, Integer.MAX_VALUE)) {
			String date = r.get(dateField);
			if ((q.get("1022").length() == 0 || date.compareTo(q.get("1022")) >= 0)
					&& (q.get("1023").length() == 0 || date.compareTo(q.get("1023")) <= 0)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** Copies of the customer's rows from {@code from} to {@code to} days ago, with their date in 1038, 1049 and 1083. */
	List<Map<String, String>> days(List<Map<String, String>> data, Map<String, String> c, int from, int to) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : TradeServer.where(data, "1016", c.get("1016"))) {
			int ago = Integer.parseInt(r.get("ago"));
			if (ago >= from && ago <= to) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				String date = LocalDate.now().minusDays(ago).format(DAY);
				row.put("1038", date);
				row.put("1049", date);
				row.put("1083", date);
				rows.add(row);
			}
		}
		return rows;
	}

	/** The trades with their amount (1045 = price × quantity). */
	static List<Map<String, String>> withAmount(List<Map<String, String>> rows) {
		for (Map<String, String> t : rows) {
			t.put("1045", money(Double.parseDouble(t.get("1044")) * Integer.parseInt(t.get("1043"))));
		}
		return rows;
	}

	// ---------------------------------------------------------------- risk, agreements, passwords

	/** The customer's risk score (1336) and level (1322). */
	public Record f12282(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		return Record.ok().table(Collections.singletonList(c), "1336", "1322");
	}

	/** The text (1208) of agreement 1026 (none given: "0"). */
	public Record f12332(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		Map<String, String> p = TradeServer.first(protocols, "1026", agreement(q));
		return p == null ? Record.fail("没有该协议") : Record.ok().table(Collections.singletonList(p), "1208");
	}

	/** Signs agreement 1026 for the customer; 1208 tells whether it was signed before. */
	public Record f12334(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		if (TradeServer.first(protocols, "1026", agreement(q)) == null) {
			return Record.fail("没有该协议");
		}
		boolean first = signed.add(c.get("1016") + ":" + agreement(q));
		String text = first ? "签署成功，权限已开通。" : "您已签署过该协议，权限已开通。";
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1208", text)), "1208");
	}

	static String agreement(Record q) {
		return q.get("1026").length() == 0 ? "0" : q.get("1026");
	}

	/** A new trade password (1031) when the old one (1030) is right; the login takes the new one from now on. */
	public Record f11120(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		if (!c.get("1030").equals(q.get("1030"))) {
			return Record.fail("原交易密码错误");
		}
		c.put("1030", q.get("1031"));
		return Record.ok().put("1208", "交易密码修改成功。");
	}

	/** A new fund password (1031) when the old one (1030; the trade password until changed) is right. */
	public Record f11122(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		String old = fundPasswords.containsKey(c.get("1016")) ? fundPasswords.get(c.get("1016")) : c.get("1030");
		if (!old.equals(q.get("1030"))) {
			return Record.fail("原资金密码错误");
		}
		fundPasswords.put(c.get("1016"), q.get("1031"));
		return Record.ok().put("1208", "资金密码修改成功。");
	}

	// ---------------------------------------------------------------- watch list

	/** Keeps the watch list (rows 1003 market, 1036 code) of account key 1016 for a registered device 2002. */
	public Record f13080(Record q) {
		if (!server.login.devices.containsKey(q.get("2002"))) {
			return Record.fail("设备未注册");
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(q.rows);
		watchLists.put(q.get("1016"), rows);
		return Record.ok().put("1208", "自选股上传成功，共" + rows.size() + "只。");
	}

	/** The watch list kept for account key 1016 (none: no rows). */
	public Record f13074(Record q) {
		if (!server.login.devices.containsKey(q.get("2002"))) {
			return Record.fail("设备未注册");
		}
		List<Map<String, String>> rows = watchLists.get(q.get("1016"));
		return Record.ok().table(rows == null ? new ArrayList<Map<String, String>>() : rows, "1003", "1036");
	}

	// ---------------------------------------------------------------- helpers

	/** The customer of the session (token 21010), or null. */
	Map<String, String> customer(Record q) {
		return server.login.sessions.get(q.get("21010"));
	}

	static Record expired() {
		return Record.fail("会话已失效，请重新登录。");
	}

	/** Rows 1206.. (1277 of them) of {@code rows}, with the total in 1289. */
	static Record page(Record q, List<Map<String, String>> rows, String... ids) {
		int start = Math.max(0, number(q.get("1206"), 0));
		int count = number(q.get("1277"), rows.size());
		List<Map<String, String>> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + count));
		return Record.ok().put("1289", String.valueOf(rows.size())).table(page, ids);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}
}
