package stubs;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's new shares (新股申购): the issues open for subscription
 * (13082) and their calendar (12924, margin 12938); the look-up (11102) and the purchase (11116)
 * of an issue's subscription code; the shareholder accounts' quotas (12556, margin 12558); the
 * subscriptions made (12926, margin 12940) and the order in which won shares are paid for (18406,
 * margin 18408).
 * <p>
 * Issues, quotas and earlier subscriptions come from {@code stubs/data/trade} (newissues.txt,
 * quotas.txt, subscriptions.txt; days there count from today). A purchase is refused off its
 * subscription day, on another market's account, at another price than the issue's, in a quantity
 * that is no whole number of lots or above the issue's limit or the account's quota, and a second
 * time for the same issue and account; else it is kept as a subscription and as an order of kind
 * 23 (which cannot be cancelled) among the day's orders of {@link TradeMenuHandlers}, numbered on
 * with those of {@link TradeOrderHandlers}. 11102 and 11116 of a code that is no issue's are left
 * to the next handler (null).
 */
public final class TradeNewShareHandlers {

	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	final TradeServer server;
	final TradeMenuHandlers menus;
	final TradeOrderHandlers orders;
	final List<Map<String, String>> issues = TradeServer.table("newissues.txt");
	final List<Map<String, String>> quotas = TradeServer.table("quotas.txt");
	final List<Map<String, String>> subscriptions = TradeServer.table("subscriptions.txt");
	TradeNewShareHandlers(TradeServer server, TradeMenuHandlers menus, TradeOrderHandlers orders) {
		this.server = server;
		this.menus = menus;
		this.orders = orders;
		for (Map<String, String> s : subscriptions) {
			s.put("1806", date(-Integer.parseInt(s.get("ago"))).format(SHOWN));
		}
	}

	// ---------------------------------------------------------------- issues

	/** The issues from today on, by subscription day: fields as NewStocks shows them, and the market 1021. */
	public Record f13082(Record q) {
		if (customer(q) == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> i : issues) {
			if (day(i) >= 0) {
				rows.add(shown(i));
			}
		}
		rows.sort((a, b) -> a.get("9018").compareTo(b.get("9018")));
		return TradeMenuHandlers.page(q, rows, "1037", "9017", "1116", "9013", "9018", "9014", "9015", "9016", "1021");
	}

	/** The issues whose subscription day is within 1022-1023 (yyyyMMdd; empty: no bound). */
	public Record f12924(Record q) {
		if (customer(q) == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> i : issues) {
			String d = date(day(i)).format(TradeMenuHandlers.DAY);
			if ((q.get("1022").length() == 0 || d.compareTo(q.get("1022")) >= 0)
					&& (q.get("1023").length() == 0 || d.compareTo(q.get("1023")) <= 0)) {
				rows.add(shown(i));
			}
		}
		rows.sort((a, b) -> a.get("1806").compareTo(b.get("1806")));
		return TradeMenuHandlers.page(q, rows, "1036", "1037", "1805", "1806", "1807");
	}

	public Record f12938(Record q) {
		return f12924(q);
	}

	/** An issue's row with its dates worked out, under the ids of the list and of the calendar. */
	Map<String, String> shown(Map<String, String> i) {
		Map<String, String> r = new LinkedHashMap<String, String>(i);
		r.put("9018", date(day(i)).format(SHOWN));
		r.put("9016", date(day(i) + Integer.parseInt(i.get("listing"))).format(SHOWN));
		r.put("1036", i.get("9017"));
		r.put("1805", i.get("1116"));
		r.put("1806", r.get("9018"));
		r.put("1807", i.get("9015"));
		return r;
	}

	// ---------------------------------------------------------------- look-up and purchase

	/** The issue of code 1036: its market, the customer's account there (1003), name and issue price. */
	public Record f11102(Record q) {
		Map<String, String> i = TradeServer.first(issues, "9017", q.get("1036"));
		if (i == null) {
			return null;
		}
		Map<String, String> c = customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1021", i.get("1021"));
		Map<String, String> account = account(c, i.get("1021"), null);
		r.put("1003", account == null ? "0" : account.get("1019"));
		r.put("1036", i.get("9017"));
		r.put("1037", i.get("1037"));
		r.put("1181", i.get("1116"));
		r.put("1178", i.get("1116"));
		// Not traded before listing: no limits, no bids.
		for (String id : new String[] { "1172", "1173", "1156", "1167" }) {
			r.put(id, "--");
		}
		return Record.ok().table(Collections.singletonList(r), "1021", "1003", "1036", "1037", "1181", "1178", "1172",
				"1173", "1156", "1167");
	}

	/** A purchase (1026 0) of issue 1036 on account 1021/1019 at price 1041, 1040 shares: the order number 1042. */
	public Record f11116(Record q) {
		Map<String, String> i = TradeServer.first(issues, "9017", q.get("1036"));
		if (i == null) {
			return null;
		}
		Map<String, String> c = customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		if (!"0".equals(q.get("1026"))) {
			return Record.fail("新股申购代码只能买入");
		}
		if (day(i) != 0) {
			return Record.fail("非申购日，不能申购该股");
		}
		Map<String, String> account = account(c, q.get("1021"), q.get("1019"));
		if (account == null || !i.get("1021").equals(q.get("1021"))) {
			return Record.fail("股东帐号与申购代码的市场不符");
		}
		BigDecimal price = decimal(q.get("1041"));
		if (price == null || price.compareTo(new BigDecimal(i.get("1116"))) != 0) {
			return Record.fail("申购价格须为发行价" + i.get("1116") + "元");
		}
		int quantity = TradeMenuHandlers.number(q.get("1040"), 0);
		int lot = Integer.parseInt(i.get("lot"));
		if (quantity <= 0 || quantity % lot != 0) {
			return Record.fail("申购数量须为" + lot + "股的整数倍");
		}
		if (quantity > Integer.parseInt(i.get("9015"))) {
			return Record.fail("申购数量超过申购上限" + i.get("9015") + "股");
		}
		Map<String, String> quota = TradeServer.first(TradeServer.where(quotas, "1016", c.get("1016")), "1019",
				account.get("1019"));
		if (quota == null || quantity > Integer.parseInt(quota.get("1804"))) {
			return Record.fail("申购数量超过新股申购额度" + (quota == null ? "0" : quota.get("1804")) + "股");
		}
		for (Map<String, String> s : subscriptions) {
			if (s.get("1019").equals(account.get("1019")) && s.get("1036").equals(i.get("9017"))) {
				return Record.fail("该新股已申购，不能重复申购");
			}
		}
		String order = String.valueOf(++orders.serial);
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("1800", "S" + order);
		s.put("1016", c.get("1016"));
		s.put("1019", account.get("1019"));
		s.put("1036", i.get("9017"));
		s.put("1037", i.get("1037"));
		s.put("1805", i.get("1116"));
		s.put("1040", String.valueOf(quantity));
		s.put("ago", "0");
		s.put("1219", "");
		s.put("3204", "");
		s.put("1806", date(0).format(SHOWN));
		subscriptions.add(s);
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("1016", c.get("1016"));
		o.put("ago", "0");
		o.put("1039", LocalTime.now().withNano(0).toString());
		o.put("1042", order);
		o.put("1036", i.get("9017"));
		o.put("1037", i.get("1037"));
		o.put("1026", "买入");
		o.put("1041", i.get("1116"));
		o.put("1040", String.valueOf(quantity));
		o.put("1043", "0");
		o.put("1046", "已报");
		o.put("2315", "23");
		o.put("1019", account.get("1019"));
		menus.orders.add(o);
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1042", order)), "1042");
	}

	// ---------------------------------------------------------------- quotas, subscriptions, payment order

	/** The quota (1804) of each of the customer's shareholder accounts. */
	public Record f12556(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		return TradeMenuHandlers.page(q, TradeServer.where(quotas, "1016", c.get("1016")), "1019", "1021", "1804");
	}

	public Record f12558(Record q) {
		return f12556(q);
	}

	/**
	 * The customer's subscriptions: code, name, price, quantity, day, winning number (1219, empty
	 * until drawn), id (1800) and payment priority (3204), those with a priority first in its order.
	 */
	public Record f12926(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(TradeServer.where(subscriptions, "1016",
				c.get("1016")));
		rows.sort((a, b) -> Integer.compare(rank(a), rank(b)));
		return TradeMenuHandlers.page(q, rows, "1036", "1037", "1805", "1040", "1806", "1219", "1800", "3204");
	}

	public Record f12940(Record q) {
		return f12926(q);
	}

	private static int rank(Map<String, String> s) {
		return TradeMenuHandlers.number(s.get("3204"), Integer.MAX_VALUE);
	}

	/**
	 * Sets the payment priorities, rows of 3204 (1 to n, each once) and 1800 (the customer's
	 * subscription); the reply's row holds the outcome in 1273.
	 */
	public Record f18406(Record q) {
		Map<String, String> c = customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Set<Integer> seen = new HashSet<Integer>();
		List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : q.rows) {
			int priority = TradeMenuHandlers.number(row.get("3204"), 0);
			Map<String, String> s = TradeServer.first(TradeServer.where(subscriptions, "1016", c.get("1016")), "1800",
					row.get("1800"));
			if (s == null) {
				return Record.fail("没有该申购记录");
			}
			if (priority < 1 || priority > q.rows.size() || !seen.add(priority)) {
				return Record.fail("优先级须为1到" + q.rows.size() + "各不相同的数字");
			}
			chosen.add(s);
		}
		for (int k = 0; k < chosen.size(); k++) {
			chosen.get(k).put("3204", q.rows.get(k).get("3204"));
		}
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1273", "中签缴款顺序设置成功")), "1273");
	}

	public Record f18408(Record q) {
		return f18406(q);
	}

	// ---------------------------------------------------------------- helpers

	Map<String, String> customer(Record q) {
		return server.login.sessions.get(q.get("21010"));
	}

	/** The customer's shareholder account of {@code market} (and number {@code number}, when given), or null. */
	Map<String, String> account(Map<String, String> c, String market, String number) {
		for (Map<String, String> a : TradeServer.where(server.login.shareholders, "1016", c.get("1016"))) {
			if (a.get("1021").equals(market) && (number == null || a.get("1019").equals(number))) {
				return a;
			}
		}
		return null;
	}

	static int day(Map<String, String> issue) {
		return Integer.parseInt(issue.get("day"));
	}

	static LocalDate date(int days) {
		return LocalDate.now().plusDays(days);
	}

	static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
