package stubs;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's quote transfer (报价转让): the quotes (12212) of kind 2315 (0
 * 意向买入, 1 意向卖出, 2 定价买入, 3 定价卖出; empty: all) and code 1036 (empty: all), paged by 1206
 * and 1277 with the total in 1289, the name 1037 of the code asked in the header; an order (12210)
 * of kind 1026 (those four, 4 成交确认买入, 5 成交确认卖出) with the shareholder account 1021/1019,
 * code 1036, price 1041 and quantity 1040, a confirmation naming the seat 1196 and agreement
 * number 1197 of the other side's 意向 quote.
 * <p>
 * The securities are those of {@code stubs/data/trade/three_stocks.txt}, the quotes those of
 * {@code three_quotes.txt} and the quotes placed here (seat {@link #SEAT}). A buy freezes its
 * money and a sell its shares (the money and holdings of {@link TradeMenuHandlers}); the order
 * joins today's orders there, and an 意向 or 定价 order joins the quotes.
 */
public final class TradeQuoteHandlers {

	static final String[] KINDS = { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };
	/** The seat of this broker's customers. */
	static final String SEAT = "002888";

	final TradeServer server;
	final TradeMenuHandlers menus;
	final List<Map<String, String>> stocks = TradeServer.table("three_stocks.txt");
	final List<Map<String, String>> quotes = TradeServer.table("three_quotes.txt");
	private int serial = 8000;
	private int agreement = 200000;

	TradeQuoteHandlers(TradeServer server) {
		this.server = server;
		TradeMenuHandlers m = null;
		for (Object h : server.handlers) {
			if (h instanceof TradeMenuHandlers) {
				m = (TradeMenuHandlers) h;
			}
		}
		menus = m;
	}

	/** The quotes of kind 2315 and code 1036. */
	public Record f12212(Record q) {
		if (menus.customer(q) == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : quotes) {
			if ((q.get("2315").length() == 0 || q.get("2315").equals(r.get("2315")))
					&& (q.get("1036").length() == 0 || q.get("1036").equals(r.get("1036")))) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				row.put("1037", name(r.get("1036")));
				row.put("1026", KINDS[Integer.parseInt(r.get("2315"))]);
				rows.add(row);
			}
		}
		Record reply = TradeMenuHandlers.page(q, rows, "1036", "1037", "1026", "1041", "1040", "1196", "1197");
		String name = name(q.get("1036"));
		return name == null ? reply : reply.put("1037", name);
	}

	/** An order of kind 1026. */
	public Record f12210(Record q) {
		Map<String, String> c = menus.customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		String fund = c.get("1016");
		int kind = "012345".indexOf(q.get("1026"));
		String code = q.get("1036");
		double price;
		try {
			price = Double.parseDouble(q.get("1041"));
		} catch (NumberFormatException e) {
			price = -1;
		}
		int quantity = TradeMenuHandlers.number(q.get("1040"), -1);
		boolean mine = false;
		for (Map<String, String> s : TradeServer.where(server.login.shareholders, "1016", fund)) {
			mine |= s.get("1019").equals(q.get("1019")) && s.get("1021").equals(q.get("1021"));
		}
		if (kind < 0 || q.get("1026").length() != 1) {
			return Record.fail("委托类别错误");
		} else if (!mine) {
			return Record.fail("股东帐号错误");
		} else if (name(code) == null) {
			return Record.fail("无此证券代码");
		} else if (price <= 0 || quantity <= 0) {
			return Record.fail("委托价格或数量错误");
		}
		if (kind >= 4) {
			// A confirmation answers the other side's 意向 quote: 成交确认买入 a 意向卖出, and so on.
			Map<String, String> other = null;
			for (Map<String, String> r : quotes) {
				if (r.get("2315").equals(String.valueOf(5 - kind)) && r.get("1036").equals(code)
						&& r.get("1196").equals(q.get("1196")) && r.get("1197").equals(q.get("1197"))) {
					other = r;
				}
			}
			if (other == null) {
				return Record.fail("没有对应的意向委托");
			}
		}
		double amount = price * quantity;
		if (kind % 2 == 0) {
			Map<String, String> cash = null;
			for (Map<String, String> m : TradeServer.where(menus.money, "1016", fund)) {
				if ("0".equals(m.get("1028"))) {
					cash = m;
				}
			}
			if (cash == null || Double.parseDouble(cash.get("available")) < amount) {
				return Record.fail("可用资金不足");
			}
			cash.put("available", TradeMenuHandlers.money(Double.parseDouble(cash.get("available")) - amount));
			cash.put("frozen", TradeMenuHandlers.money(Double.parseDouble(cash.get("frozen")) + amount));
		} else {
			Map<String, String> holding = null;
			for (Map<String, String> h : TradeServer.where(menus.holdings, "1016", fund)) {
				if (h.get("1036").equals(code) && h.get("1019").equals(q.get("1019"))) {
					holding = h;
				}
			}
			if (holding == null || Integer.parseInt(holding.get("available")) < quantity) {
				return Record.fail("可用股份不足");
			}
			holding.put("available", String.valueOf(Integer.parseInt(holding.get("available")) - quantity));
		}
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("1016", fund);
		o.put("ago", "0");
		o.put("1039", LocalTime.now().withNano(0).toString());
		o.put("1042", String.valueOf(++serial));
		o.put("1036", code);
		o.put("1037", name(code));
		o.put("1026", KINDS[kind]);
		o.put("1041", q.get("1041"));
		o.put("1040", q.get("1040"));
		o.put("1043", "0");
		o.put("1046", "已报");
		o.put("2315", "");
		menus.orders.add(o);
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("1042", o.get("1042"));
		if (kind < 4) {
			Map<String, String> quote = new LinkedHashMap<String, String>();
			quote.put("2315", String.valueOf(kind));
			quote.put("1036", code);
			quote.put("1041", q.get("1041"));
			quote.put("1040", q.get("1040"));
			quote.put("1196", SEAT);
			quote.put("1197", String.valueOf(++agreement));
			quote.put("1016", fund);
			quotes.add(quote);
			reply.put("1197", quote.get("1197"));
		}
		return Record.ok().table(Collections.singletonList(reply), "1042", "1197");
	}

	/** The name of a quote-transfer security, or null. */
	String name(String code) {
		Map<String, String> s = TradeServer.first(stocks, "1036", code);
		return s == null ? null : s.get("1037");
	}
}
