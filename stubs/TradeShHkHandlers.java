package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's 沪港通 (Shanghai-Hong Kong connect) functions: the code lookup
 * (12670), orders and their limit query (12672, 12676), the eligible stocks (12778), votes (12814
 * proposals, 12674 vote, 12774 results), corporate actions (12816 H63 and 12818 the other types,
 * 12772 declaration, 12776 results) and the orders and trades of a date range (12820, 12822).
 * Stocks, money, holdings, earlier orders and trades, proposals and corporate actions come from
 * {@code stubs/data/trade/hk_*.txt}; orders, votes and declarations made while it runs change them
 * in memory. A request must come from a live session (21010), name one of its 上海A股 accounts
 * (1019, when given) and the connect's market 17 (1021, when given). An order priced at or through
 * the latest price is filled at once at that price.
 */
public final class TradeShHkHandlers {

	/** Price steps of the Hong Kong market: below the first price, the second. */
	private static final String[][] STEPS = { { "0.25", "0.001" }, { "0.5", "0.005" }, { "10", "0.01" }, { "20", "0.02" },
			{ "100", "0.05" }, { "200", "0.1" }, { "500", "0.2" }, { "1000", "0.5" }, { "2000", "1" }, { "5000", "2" } };
	private static final String[] SIDES = { "买入", "卖出" };
	private static final String[] DECLARE_TYPES = { "申报", "撤销", "查询" };

	final TradeServer server;
	final List<Map<String, String>> stocks = TradeServer.table("hk_stocks.txt");
	final List<Map<String, String>> money = TradeServer.table("hk_money.txt");
	final List<Map<String, String>> holdings = TradeServer.table("hk_holdings.txt");
	final List<Map<String, String>> orders = TradeServer.table("hk_orders.txt");
	final List<Map<String, String>> trades = TradeServer.table("hk_trades.txt");
	final List<Map<String, String>> proposals = TradeServer.table("hk_votes.txt");
	final List<Map<String, String>> actions = TradeServer.table("hk_actions.txt");
	final List<Map<String, String>> votes = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> declarations = new ArrayList<Map<String, String>>();
	private int lastNumber = 1000;

	TradeShHkHandlers(TradeServer server) {
		this.server = server;
	}

	// ---------------------------------------------------------------- stocks and orders

	/** The stock of code 1036: market 1021 "3", name, latest price, lot size, price step, unit. */
	public Record f12670(Record q) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		Map<String, String> s = TradeServer.first(stocks, "1036", q.get("1036"));
		if (s == null) {
			return Record.fail("证券代码不存在");
		}
		Map<String, String> row = new LinkedHashMap<String, String>(s);
		row.put("1021", "3");
		row.put("6041", step(new BigDecimal(s.get("1181"))).toPlainString());
		row.put("6042", "港币");
		return Record.ok().table(Collections.singletonList(row), "1021", "1036", "1037", "1181", "6040", "6041", "6042");
	}

	/** How much of 1036 may be bought (money) or sold (holdings) at price 1041, and the price step there. */
	public Record f12676(Record q) {
		String refused = check(q);
		Map<String, String> s = TradeServer.first(stocks, "1036", q.get("1036"));
		BigDecimal price = number(q.get("1041"));
		if (refused == null) {
			refused = s == null ? "证券代码不存在" : priceRefused(price);
		}
		if (refused != null) {
			return Record.fail(refused);
		}
		long max;
		if ("1".equals(q.get("1026"))) {
			Map<String, String> h = holding(q.get("1019"), q.get("1036"));
			max = h == null ? 0 : Long.parseLong(h.get("available"));
		} else {
			long lot = Long.parseLong(s.get("6040"));
			max = available(q).divide(price.multiply(BigDecimal.valueOf(lot)), 0, RoundingMode.DOWN).longValue() * lot;
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("6041", step(price).toPlainString());
		row.put("6043", String.valueOf(max));
		return Record.ok().table(Collections.singletonList(row), "6041", "6043");
	}

	/**
	 * An order of 1040 shares of 1036 at 1041 (1026 0 buy, 1 sell): whole lots, a price on the
	 * price steps, money or shares enough. The money or shares are held for it; when its price
	 * reaches the latest price it is filled at the latest price.
	 */
	public Record f12672(Record q) {
		String refused = check(q);
		Map<String, String> s = TradeServer.first(stocks, "1036", q.get("1036"));
		BigDecimal price = number(q.get("1041"));
		long quantity = whole(q.get("1040"));
		boolean sell = "1".equals(q.get("1026"));
		Map<String, String> h = holding(q.get("1019"), q.get("1036"));
		if (refused == null) {
			refused = s == null ? "证券代码不存在" : priceRefused(price);
		}
		if (refused == null && (quantity <= 0 || quantity % Long.parseLong(s.get("6040")) != 0)) {
			refused = "委托数量须为整手（每手" + s.get("6040") + "股）";
		}
		if (refused == null && !sell && price.multiply(BigDecimal.valueOf(quantity)).compareTo(available(q)) > 0) {
			refused = "可用资金不足";
		}
		if (refused == null && sell && (h == null || Long.parseLong(h.get("available")) < quantity)) {
			refused = "可卖数量不足";
		}
		if (refused != null) {
			return Record.fail(refused);
		}
		BigDecimal latest = new BigDecimal(s.get("1181"));
		boolean filled = sell ? price.compareTo(latest) <= 0 : price.compareTo(latest) >= 0;
		String number = String.valueOf(++lastNumber);
		LocalDateTime now = LocalDateTime.now();
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("1016", fund(q));
		order.put("1019", q.get("1019"));
		order.put("1038", now.format(DateTimeFormatter.BASIC_ISO_DATE));
		order.put("1039", now.format(DateTimeFormatter.ofPattern("HHmmss")));
		order.put("1042", number);
		order.put("1036", q.get("1036"));
		order.put("1026", sell ? "1" : "0");
		order.put("1041", price.toPlainString());
		order.put("1040", String.valueOf(quantity));
		order.put("1043", filled ? String.valueOf(quantity) : "0");
		order.put("1046", filled ? "已成" : "已报");
		orders.add(order);
		if (sell) {
			h.put("available", String.valueOf(Long.parseLong(h.get("available")) - quantity));
		} else {
			addMoney(q, price.multiply(BigDecimal.valueOf(quantity)).negate());
		}
		if (filled) {
			fill(q, order, latest, quantity);
		}
		return Record.ok().table(Collections.singletonList(order), "1042");
	}

	private void fill(Record q, Map<String, String> order, BigDecimal price, long quantity) {
		Map<String, String> t = new LinkedHashMap<String, String>(order);
		t.put("1049", order.get("1038"));
		t.put("1047", order.get("1039"));
		t.put("1048", String.valueOf(++lastNumber));
		t.put("1044", price.toPlainString());
		t.put("1043", String.valueOf(quantity));
		trades.add(t);
		BigDecimal amount = price.multiply(BigDecimal.valueOf(quantity));
		Map<String, String> h = holding(q.get("1019"), q.get("1036"));
		if ("1".equals(order.get("1026"))) {
			h.put("quantity", String.valueOf(Long.parseLong(h.get("quantity")) - quantity));
			addMoney(q, amount);
		} else {
			if (h == null) {
				h = new LinkedHashMap<String, String>();
				h.put("1016", fund(q));
				h.put("1019", q.get("1019"));
				h.put("1036", q.get("1036"));
				h.put("quantity", "0");
				h.put("available", "0");
				holdings.add(h);
			}
			h.put("quantity", String.valueOf(Long.parseLong(h.get("quantity")) + quantity));
			h.put("available", String.valueOf(Long.parseLong(h.get("available")) + quantity));
			// what the order held back beyond the price paid comes back
			addMoney(q, new BigDecimal(order.get("1041")).subtract(price).multiply(BigDecimal.valueOf(quantity)));
		}
	}

	/** The eligible stocks, all or the one of code 1036, a page (1206, 1277) at a time. */
	public Record f12778(Record q) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		return page(q, byCode(stocks, q.get("1036")), "1036", "1037", "1181", "6040");
	}

	// ---------------------------------------------------------------- votes

	/** The proposals open to votes, all or those of code 1036. */
	public Record f12814(Record q) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		return page(q, named(byCode(proposals, q.get("1036"))), "1036", "1037", "6021", "6020", "6022");
	}

	/**
	 * A vote on proposal 6020 of announcement 6021 of code 1036: for 6017, against 6018, abstain
	 * 6019, whole numbers together not above the shares held.
	 */
	public Record f12674(Record q) {
		String refused = check(q);
		if (refused == null && findProposal(q) == null) {
			refused = "议案不存在";
		}
		long pros = whole(q.get("6017"));
		long cons = whole(q.get("6018"));
		long abstain = whole(q.get("6019"));
		if (refused == null && (pros < 0 || cons < 0 || abstain < 0 || pros + cons + abstain == 0)) {
			refused = "投票数量须为整数，且不能都为0";
		}
		Map<String, String> h = holding(q.get("1019"), q.get("1036"));
		if (refused == null && (h == null || pros + cons + abstain > Long.parseLong(h.get("quantity")))) {
			refused = "投票数量超过持股数量";
		}
		if (refused != null) {
			return Record.fail(refused);
		}
		Map<String, String> vote = fields(q, "1019", "1036", "6021", "6020", "6017", "6018", "6019");
		vote.put("1037", name(q.get("1036")));
		vote.put("1042", String.valueOf(++lastNumber));
		votes.add(vote);
		return Record.ok().table(Collections.singletonList(message("投票申报已提交，委托编号：" + vote.get("1042"))), "1208");
	}

	/** The votes of account 1019, all or those of code 1036. */
	public Record f12774(Record q) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		return page(q, byCode(TradeServer.where(votes, "1019", q.get("1019")), q.get("1036")), "1042", "1036", "1037", "6021",
				"6020", "6017", "6018", "6019", "1019");
	}

	private Map<String, String> findProposal(Record q) {
		for (Map<String, String> p : byCode(proposals, q.get("1036"))) {
			if (p.get("6021").equals(q.get("6021")) && p.get("6020").equals(q.get("6020"))) {
				return p;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- corporate actions

	/** The 公司收购 (H63) actions, all or those of code 1036. */
	public Record f12816(Record q) {
		return actions(q, "H63");
	}

	/** The actions of business type 1738, all or those of code 1036. */
	public Record f12818(Record q) {
		return actions(q, q.get("1738"));
	}

	private Record actions(Record q, String type) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		return page(q, named(byCode(TradeServer.where(actions, "1738", type), q.get("1036"))), "1036", "1037", "6034", "1738",
				"6037");
	}

	/**
	 * A declaration (6035 "0") of 6036 shares for action 6034 of type 1738 on code 1036, not above
	 * the shares held with what is declared already; its cancel (6035 "1") ends every declaration
	 * in force for the action; a query (6035 "2") tells how much is declared.
	 */
	public Record f12772(Record q) {
		String refused = check(q);
		boolean known = false;
		for (Map<String, String> a : byCode(actions, q.get("1036"))) {
			known |= a.get("1738").equals(q.get("1738")) && a.get("6034").equals(q.get("6034"));
		}
		if (refused == null && !known) {
			refused = "公司行为代码不存在";
		}
		if (refused != null) {
			return Record.fail(refused);
		}
		List<Map<String, String>> inForce = new ArrayList<Map<String, String>>();
		long declared = 0;
		for (Map<String, String> d : TradeServer.where(declarations, "1019", q.get("1019"))) {
			if (d.get("1036").equals(q.get("1036")) && d.get("6034").equals(q.get("6034")) && d.get("1046").equals("已申报")) {
				inForce.add(d);
				declared += Long.parseLong(d.get("6036"));
			}
		}
		String type = q.get("6035");
		if (type.equals("2")) {
			return Record.ok().table(Collections.singletonList(message("已申报数量：" + declared)), "1208");
		}
		if (type.equals("1")) {
			if (inForce.isEmpty()) {
				return Record.fail("没有可撤销的申报");
			}
			for (Map<String, String> d : inForce) {
				d.put("1046", "已撤销");
			}
			return Record.ok().table(Collections.singletonList(message("撤销成功，撤销数量：" + declared)), "1208");
		}
		long quantity = whole(q.get("6036"));
		Map<String, String> h = holding(q.get("1019"), q.get("1036"));
		if (quantity <= 0) {
			return Record.fail("申报数量须为正整数");
		}
		if (h == null || declared + quantity > Long.parseLong(h.get("quantity"))) {
			return Record.fail("申报数量超过持股数量");
		}
		Map<String, String> d = fields(q, "1019", "1036", "1738", "6034", "6036");
		d.put("1037", name(q.get("1036")));
		d.put("6035", DECLARE_TYPES[0]);
		d.put("1042", String.valueOf(++lastNumber));
		d.put("1046", "已申报");
		declarations.add(d);
		return Record.ok().table(Collections.singletonList(message("申报已提交，委托编号：" + d.get("1042"))), "1208");
	}

	/** The declarations of account 1019, all or those of code 1036. */
	public Record f12776(Record q) {
		String refused = check(q);
		if (refused != null) {
			return Record.fail(refused);
		}
		return page(q, byCode(TradeServer.where(declarations, "1019", q.get("1019")), q.get("1036")), "1042", "1036", "1037", "1738",
				"6034", "6035", "6036", "1046", "1019");
	}

	// ---------------------------------------------------------------- orders and trades of a date range

	/** The session's orders dated 1022 to 1023. */
	public Record f12820(Record q) {
		return dated(q, orders, "1038", "1038", "1042", "1036", "1037", "1026", "1041", "1040", "1043", "1046");
	}

	/** The session's trades dated 1022 to 1023. */
	public Record f12822(Record q) {
		return dated(q, trades, "1049", "1049", "1048", "1036", "1037", "1026", "1044", "1043", "1045");
	}

	private Record dated(Record q, List<Map<String, String>> all, String dateField, String... ids) {
		String refused = check(q);
		String start = q.get("1022");
		String end = q.get("1023");
		LocalDate from = date(start);
		LocalDate to = date(end);
		if (refused == null && (from == null || to == null || from.isAfter(to))) {
			refused = "查询日期有误";
		}
		if (refused == null && ChronoUnit.DAYS.between(from, to) > 366) {
			refused = "查询区间不能超过一年";
		}
		if (refused != null) {
			return Record.fail(refused);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : TradeServer.where(all, "1016", fund(q))) {
			String d = r.get(dateField);
			if (d.compareTo(start) >= 0 && d.compareTo(end) <= 0) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				row.put("1037", name(r.get("1036")));
				row.put("1026", SIDES["1".equals(r.get("1026")) ? 1 : 0]);
				if (r.get("1044") != null) {
					row.put("1045", new BigDecimal(r.get("1044")).multiply(new BigDecimal(r.get("1043"))).toPlainString());
				}
				rows.add(row);
			}
		}
		return page(q, rows, ids);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Why the request is refused, or null: no live session, an account (1019) that is not one of
	 * the session's 上海A股 accounts, a market (1021) other than the connect's 17.
	 */
	String check(Record q) {
		String fund = fund(q);
		if (fund == null) {
			return "会话已失效，请重新登录。";
		}
		String account = q.get("1019");
		if (account.length() > 0) {
			boolean mine = false;
			for (Map<String, String> s : TradeServer.where(server.login.shareholders, "1016", fund)) {
				mine |= s.get("1019").equals(account) && s.get("1021").equals("3");
			}
			if (!mine) {
				return "股东账号不符";
			}
		}
		String market = q.get("1021");
		if (market.length() > 0 && !market.equals("17")) {
			return "市场类别错误";
		}
		return null;
	}

	/** The fund account of the request's session, or null. */
	String fund(Record q) {
		Map<String, String> c = server.login.sessions.get(q.get("21010"));
		return c == null ? null : c.get("1016");
	}

	private BigDecimal available(Record q) {
		Map<String, String> m = TradeServer.first(money, "1016", fund(q));
		return m == null ? BigDecimal.ZERO : new BigDecimal(m.get("available"));
	}

	private void addMoney(Record q, BigDecimal amount) {
		Map<String, String> m = TradeServer.first(money, "1016", fund(q));
		m.put("available", new BigDecimal(m.get("available")).add(amount).toPlainString());
	}

	private Map<String, String> holding(String account, String code) {
		for (Map<String, String> h : TradeServer.where(holdings, "1019", account)) {
			if (h.get("1036").equals(code)) {
				return h;
			}
		}
		return null;
	}

	static BigDecimal step(BigDecimal price) {
		for (String[] s : STEPS) {
			if (price.compareTo(new BigDecimal(s[0])) < 0) {
				return new BigDecimal(s[1]);
			}
		}
		return new BigDecimal("5");
	}

	static String priceRefused(BigDecimal price) {
		if (price == null || price.signum() <= 0 || price.remainder(step(price)).signum() != 0) {
			return "委托价格不符合价位规则";
		}
		return null;
	}

	static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A whole number, or -1. */
	static long whole(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String name(String code) {
		Map<String, String> s = TradeServer.first(stocks, "1036", code);
		return s == null ? "" : s.get("1037");
	}

	private List<Map<String, String>> named(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows) {
			Map<String, String> row = new LinkedHashMap<String, String>(r);
			row.put("1037", name(r.get("1036")));
			out.add(row);
		}
		return out;
	}

	private static List<Map<String, String>> byCode(List<Map<String, String>> rows, String code) {
		return code.length() == 0 ? rows : TradeServer.where(rows, "1036", code);
	}

	private static Map<String, String> fields(Record q, String... ids) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String id : ids) {
			row.put(id, q.get(id));
		}
		return row;
	}

	private static Map<String, String> message(String text) {
		return Collections.singletonMap("1208", text);
	}

	/** Rows 1206 to 1206 + 1277 of {@code rows}, with the total in 1289. */
	private static Record page(Record q, List<Map<String, String>> rows, String... ids) {
		int from = (int) Math.max(0, whole(q.get("1206")));
		int count = (int) Math.max(0, whole(q.get("1277")));
		List<Map<String, String>> page = rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + count));
		return Record.ok().put("1289", String.valueOf(rows.size())).table(page, ids);
	}
}
