package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's orders and transfers: the quote of a code (11102, from the
 * market stand-in's {@code stubs/data/market/quotes.txt} and {@code warrants.txt}); an order
 * (11116: 1026 "0" buy, "1" sell, "2" exercise of a warrant), refused without the money or the
 * shares, which it freezes; the orders that can still be cancelled (11124) and a cancel (11114),
 * which frees them again; the banks of the fund account (11916), a transfer between bank and
 * fund account (11912, with the passwords the bank asks), the bank balance (11908) and the
 * transfers (11906, today's and those of {@code transfers.txt}, within 1022-1023); the other fund
 * accounts (12092, {@code subaccounts.txt}), a move between them and the main one (12096), their
 * moves (12098, with {@code capflows.txt}) and moving all their money to the main one (12100).
 * <p>
 * Money, holdings and orders are those the account queries of {@link TradeMenuHandlers} answer
 * from ({@link #money}, {@link #holdings}, {@link #orders}); the customer of a request is the
 * session of its token 21010.
 */
public final class TradeOrderHandlers {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final String[] SIDES = { "买入", "卖出", "行权" };
	static final String[] DIRECTIONS = { "银行转证券", "证券转银行" };

	final TradeServer server;
	final List<Map<String, String>> money;
	final List<Map<String, String>> holdings;
	final List<Map<String, String>> orders;
	final List<Map<String, String>> banks = TradeServer.table("banks.txt");
	final List<Map<String, String>> transfers = TradeServer.table("transfers.txt");
	final List<Map<String, String>> subaccounts = TradeServer.table("subaccounts.txt");
	final List<Map<String, String>> capflows = TradeServer.table("capflows.txt");
	final List<Map<String, String>> warrants = TradeServer.table("warrants.txt");
	/** The market stand-in's stocks and bonds: code ("600000") to {name, decimals, previous close, price, market type}. */
	final Map<String, String[]> quotes = new HashMap<String, String[]>();
	/** The last order number handed out (the new-share purchases count on with it). */
	int serial = 5000;

	TradeOrderHandlers(TradeServer server, TradeMenuHandlers menus) {
		this.server = server;
		money = menus.money;
		holdings = menus.holdings;
		orders = menus.orders;
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/data/market/quotes.txt"), StandardCharsets.UTF_8)) {
				String[] q = line.split("\\|");
				// Indices (kind 1200) are not traded.
				if (!line.startsWith("#") && q.length > 15 && (q[0].startsWith("SH") || q[0].startsWith("SZ"))
						&& !q[15].equals("1200")) {
					quotes.put(q[0].substring(2), new String[] { q[1], q[2], q[3], q[5], q[0].startsWith("SH") ? "3" : "2" });
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, String> customer(Record q) {
		return server.login.sessions.get(q.get("21010"));
	}

	static Record expired() {
		return Record.fail("会话已失效，请重新登录。");
	}

	static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	Map<String, String> cash(String fund, String currency) {
		for (Map<String, String> m : TradeServer.where(money, "1016", fund)) {
			if (m.get("1028").equals(currency)) {
				return m;
			}
		}
		return null;
	}

	static void add(Map<String, String> row, String column, double amount) {
		row.put(column, money(number(row.get(column)) + amount));
	}

	// ---------------------------------------------------------------- quotes and orders

	/** The name and quote of the code 1036 (a warrant: its exercise price). */
	public Record f11102(Record q) {
		String code = q.get("1036");
		Map<String, String> row = new LinkedHashMap<String, String>();
		Map<String, String> w = TradeServer.first(warrants, "1036", code);
		String[] s = quotes.get(code);
		if (w != null) {
			row.put("1021", w.get("1021"));
			row.put("1037", w.get("1037"));
			row.put("1181", w.get("1181"));
		} else if (s != null) {
			double scale = Math.pow(10, Integer.parseInt(s[1]));
			double close = Integer.parseInt(s[2]) / scale;
			double price = Integer.parseInt(s[3]) / scale;
			row.put("1021", s[4]);
			row.put("1037", s[0]);
			row.put("1181", money(price));
			row.put("1178", money(close));
			row.put("1172", money(Math.round(close * 110) / 100.0));
			row.put("1173", money(Math.round(close * 90) / 100.0));
			row.put("1156", money(price - 0.01));
			row.put("1167", money(price + 0.01));
		} else {
			return Record.fail("无此证券代码");
		}
		return Record.ok().table(Collections.singletonList(row), row.keySet().toArray(new String[0]));
	}

	/**
	 * An order of the shareholder account 1019 (market 1021) for code 1036: price 1041, quantity
	 * 1040 (whole hundreds for a buy); a buy or an exercise freezes its money, a sell or an exercise
	 * the shares (the warrants).
	 */
	public Record f11116(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		String fund = c.get("1016");
		int side = "012".indexOf(q.get("1026"));
		String code = q.get("1036");
		double price = number(q.get("1041"));
		int quantity = (int) number(q.get("1040"));
		boolean mine = false;
		for (Map<String, String> s : TradeServer.where(server.login.shareholders, "1016", fund)) {
			mine |= s.get("1019").equals(q.get("1019")) && s.get("1021").equals(q.get("1021"));
		}
		Map<String, String> w = TradeServer.first(warrants, "1036", code);
		String[] s = quotes.get(code);
		String name = w != null ? w.get("1037") : s != null ? s[0] : null;
		String market = w != null ? w.get("1021") : s != null ? s[4] : null;
		if (side < 0 || q.get("1026").length() != 1) {
			return Record.fail("委托类别错误");
		} else if (!mine) {
			return Record.fail("股东帐号错误");
		} else if (name == null || (side == 2) != (w != null)) {
			return Record.fail(side == 2 ? "无此权证代码" : "无此证券代码");
		} else if (!market.equals(q.get("1021"))) {
			return Record.fail("股东帐号与证券市场不符");
		} else if (price <= 0 || quantity <= 0 || quantity != number(q.get("1040"))) {
			return Record.fail("委托价格或数量错误");
		} else if (side == 0 && quantity % 100 != 0) {
			return Record.fail("买入数量须为100股的整数倍");
		}
		Map<String, String> cash = cash(fund, "0");
		Map<String, String> holding = null;
		for (Map<String, String> h : TradeServer.where(holdings, "1016", fund)) {
			if (h.get("1036").equals(code) && h.get("1019").equals(q.get("1019"))) {
				holding = h;
			}
		}
		double amount = price * quantity;
		if (side != 1 && (cash == null || number(cash.get("available")) < amount)) {
			return Record.fail("可用资金不足");
		}
		if (side != 0 && (holding == null || number(holding.get("available")) < quantity)) {
			return Record.fail(side == 2 ? "可行权数量不足" : "可用股份不足");
		}
		if (side != 1) {
			add(cash, "available", -amount);
			add(cash, "frozen", amount);
		}
		if (side != 0) {
			holding.put("available", String.valueOf(Integer.parseInt(holding.get("available")) - quantity));
		}
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("1016", fund);
		o.put("ago", "0");
		o.put("1039", LocalTime.now().withNano(0).toString());
		o.put("1042", String.valueOf(++serial));
		o.put("1036", code);
		o.put("1037", name);
		o.put("1026", SIDES[side]);
		o.put("1041", money(price));
		o.put("1040", String.valueOf(quantity));
		o.put("1043", "0");
		o.put("1046", "已报");
		o.put("2315", "");
		o.put("1019", q.get("1019"));
		orders.add(o);
		return Record.ok().table(Collections.singletonList(o), "1042");
	}

	/** The customer's orders of today that are reported and not filled (a new-share subscription, kind 23, stays). */
	List<Map<String, String>> open(Map<String, String> c) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : TradeServer.where(orders, "1016", c.get("1016"))) {
			if (o.get("ago").equals("0") && o.get("1046").equals("已报") && !o.get("1043").equals(o.get("1040"))
					&& !"23".equals(o.get("2315"))) {
				rows.add(o);
			}
		}
		return rows;
	}

	public Record f11124(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = open(c);
		return Record.ok().put("1289", String.valueOf(rows.size())).table(rows, "1042", "1036", "1037", "1026", "1041", "1040",
				"1043", "1046");
	}

	/** Cancels the open order 1042: its frozen money or shares are free again. */
	public Record f11114(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		Map<String, String> o = TradeServer.first(open(c), "1042", q.get("1042"));
		if (o == null) {
			return Record.fail("该委托不能撤单");
		}
		o.put("1046", "已撤");
		int side = java.util.Arrays.asList(SIDES).indexOf(o.get("1026"));
		double amount = number(o.get("1041")) * Integer.parseInt(o.get("1040"));
		if (side != 1) {
			Map<String, String> cash = cash(c.get("1016"), "0");
			add(cash, "available", amount);
			add(cash, "frozen", -amount);
		}
		if (side != 0) {
			for (Map<String, String> h : TradeServer.where(holdings, "1016", c.get("1016"))) {
				if (h.get("1036").equals(o.get("1036")) && (o.get("1019") == null || h.get("1019").equals(o.get("1019")))) {
					h.put("available", String.valueOf(Integer.parseInt(h.get("available")) + Integer.parseInt(o.get("1040"))));
					break;
				}
			}
		}
		return Record.ok().table(Collections.singletonList(o), "1042");
	}

	// ---------------------------------------------------------------- bank transfers

	public Record f11916(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		return Record.ok().table(TradeServer.where(banks, "1016", c.get("1016")), "1184", "1186", "1028", "1016", "1190", "1191",
				"1192");
	}

	/** The bank row of the request (1016, 1184), or null. */
	Map<String, String> bank(Map<String, String> c, Record q) {
		for (Map<String, String> b : TradeServer.where(banks, "1016", c.get("1016"))) {
			if (b.get("1184").equals(q.get("1184")) && b.get("1016").equals(q.get("1016"))) {
				return b;
			}
		}
		return null;
	}

	/** Why the passwords asked by {@code mode} do not match, or null. */
	static String passwords(String mode, Map<String, String> c, Map<String, String> b, Record q) {
		if (("1".equals(mode) || "3".equals(mode)) && !c.get("1030").equals(q.get("1030"))) {
			return "资金密码错误";
		}
		if (("2".equals(mode) || "3".equals(mode)) && !b.get("password").equals(q.get("1185"))) {
			return "银行密码错误";
		}
		return null;
	}

	/** A transfer of 1187 in currency 1028, direction 1026, between bank 1184 and fund account 1016. */
	public Record f11912(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		Map<String, String> b = bank(c, q);
		int direction = "01".indexOf(q.get("1026"));
		double amount = number(q.get("1187"));
		if (b == null || direction < 0 || q.get("1026").length() != 1) {
			return Record.fail("银行帐号错误");
		} else if (!b.get("1028").equals(q.get("1028"))) {
			return Record.fail("该银行不支持此币种");
		}
		String wrong = passwords(b.get(direction == 0 ? "1190" : "1191"), c, b, q);
		Map<String, String> cash = cash(c.get("1016"), q.get("1028"));
		if (wrong != null) {
			return Record.fail(wrong);
		} else if (amount <= 0) {
			return Record.fail("转账金额错误");
		} else if (direction == 0 && number(b.get("balance")) < amount) {
			return Record.fail("银行余额不足");
		} else if (direction == 1 && (cash == null || number(cash.get("available")) < amount)) {
			return Record.fail("可取资金不足");
		}
		double signed = direction == 0 ? amount : -amount;
		add(b, "balance", -signed);
		add(cash, "balance", signed);
		add(cash, "available", signed);
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("1016", c.get("1016"));
		t.put("ago", "0");
		t.put("1188", LocalTime.now().withNano(0).toString());
		t.put("1186", b.get("1186"));
		t.put("1026", String.valueOf(direction));
		t.put("1187", money(amount));
		t.put("1189", "成功");
		t.put("1028", q.get("1028"));
		transfers.add(t);
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1188", String.valueOf(++serial))), "1188");
	}

	/** The balance of bank 1184. */
	public Record f11908(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		Map<String, String> b = bank(c, q);
		if (b == null) {
			return Record.fail("银行帐号错误");
		}
		String wrong = passwords(b.get("1192"), c, b, q);
		if (wrong != null) {
			return Record.fail(wrong);
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("1186", b.get("1186"));
		row.put("1028", b.get("1028"));
		row.put("1078", b.get("balance"));
		return Record.ok().table(Collections.singletonList(row), "1186", "1028", "1078");
	}

	/** The transfers of currency 1028 (of direction 1026 when given), within 1022-1023 when given. */
	public Record f11906(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : dated(transfers, c, q)) {
			if (t.get("1028").equals(q.get("1028")) && (q.get("1026").length() == 0 || q.get("1026").equals(t.get("1026")))) {
				t.put("1082", DIRECTIONS[Integer.parseInt(t.get("1026"))]);
				rows.add(t);
			}
		}
		return Record.ok().put("1289", String.valueOf(rows.size())).table(rows, "1083", "1188", "1186", "1082", "1187", "1189");
	}

	/** Copies of the customer's rows dated in 1083 ("ago" days before today), within 1022-1023 when given. */
	static List<Map<String, String>> dated(List<Map<String, String>> data, Map<String, String> c, Record q) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : TradeServer.where(data, "1016", c.get("1016"))) {
			String date = LocalDate.now().minusDays(Integer.parseInt(r.get("ago"))).format(DAY);
			if ((q.get("1022").length() == 0 || date.compareTo(q.get("1022")) >= 0)
					&& (q.get("1023").length() == 0 || date.compareTo(q.get("1023")) <= 0)) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				row.put("1083", date);
				rows.add(row);
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- fund accounts

	/** The main fund account and the others, with the money available. */
	public Record f12092(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = accounts(c);
		return Record.ok().put("1289", String.valueOf(rows.size())).table(rows, "1016", "1028", "1079");
	}

	List<Map<String, String>> accounts(Map<String, String> c) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> cash = cash(c.get("1016"), "0");
		// A customer with no money row has no main account to list.
		if (cash != null) {
			Map<String, String> main = new LinkedHashMap<String, String>();
			main.put("1016", c.get("1016"));
			main.put("1028", "0");
			main.put("1079", cash.get("available"));
			rows.add(main);
		}
		for (Map<String, String> s : TradeServer.where(subaccounts, "1016", c.get("1016"))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("1016", s.get("sub"));
			row.put("1028", s.get("1028"));
			row.put("1079", s.get("available"));
			rows.add(row);
		}
		return rows;
	}

	/** Moves 1080 from the other account 1016 to the main one (1026 "1") or back ("2"). */
	public Record f12096(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		Map<String, String> sub = null;
		for (Map<String, String> s : TradeServer.where(subaccounts, "1016", c.get("1016"))) {
			if (s.get("sub").equals(q.get("1016"))) {
				sub = s;
			}
		}
		double amount = number(q.get("1080"));
		Map<String, String> cash = cash(c.get("1016"), "0");
		boolean in = "1".equals(q.get("1026"));
		if (sub == null) {
			return Record.fail("资金账号错误");
		} else if (!in && !"2".equals(q.get("1026"))) {
			return Record.fail("调拨类型错误");
		} else if (amount <= 0) {
			return Record.fail("调拨金额错误");
		} else if (number(in ? sub.get("available") : cash.get("available")) < amount) {
			return Record.fail("可调资金不足");
		}
		return Record.ok().table(Collections.singletonList(move(c, sub, in ? amount : -amount)), "1188", "1080");
	}

	/** Moves {@code amount} from the other account {@code sub} to the main one (negative: back). */
	Map<String, String> move(Map<String, String> c, Map<String, String> sub, double amount) {
		Map<String, String> cash = cash(c.get("1016"), "0");
		add(sub, "available", -amount);
		add(cash, "available", amount);
		add(cash, "balance", amount);
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("1016", c.get("1016"));
		f.put("ago", "0");
		f.put("1188", "C" + (++serial));
		f.put("sub", sub.get("sub"));
		f.put("1082", amount > 0 ? "资金调入" : "资金调出");
		f.put("1080", money(Math.abs(amount)));
		capflows.add(f);
		return f;
	}

	/** The moves between the fund accounts: today's, or within 1022-1023 when a range is given. */
	public Record f12098(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : dated(capflows, c, q)) {
			if (q.get("1022").length() > 0 || f.get("ago").equals("0")) {
				f.put("1016", f.get("sub"));
				rows.add(f);
			}
		}
		return Record.ok().put("1289", String.valueOf(rows.size())).table(rows, "1083", "1016", "1080", "1082");
	}

	/** Moves the money of every other fund account to the main one. */
	public Record f12100(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return expired();
		}
		double total = 0;
		for (Map<String, String> s : TradeServer.where(subaccounts, "1016", c.get("1016"))) {
			double amount = number(s.get("available"));
			if (amount > 0) {
				move(c, s, amount);
				total += amount;
			}
		}
		if (total == 0) {
			return Record.fail("没有可归集的资金");
		}
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1080", money(total))), "1080");
	}
}
