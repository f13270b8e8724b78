/*
 * Each handler first finds the customer through the TradeMenuHandlers registered on the same
 * TradeServer, answering expired when there is none, and then reads or changes in-memory rows
 * keyed by the customer id 1016. Shares, fund accounts and repurchases live here, while money and
 * holdings belong to TradeMenuHandlers: cash picks the customer's row with 1028 "0", and addMoney
 * moves its balance and available together. orderNo is one counter shared by order numbers and
 * repurchase contracts, so the first of either gets 5001. A subscription's units are rounded down
 * to 0.01: 1000 at net value 1.2345 gives floor(81004.45) / 100 = 810.04 shares.
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's money centre (理财中心): the funds and money products of a kind
 * (12600: 0 开放基金, 1 场内基金, 2 交易所货币基金, 3 元增利, 4 元添利) with the customer's shares,
 * their subscription (12602) and redemption (12604); the fund companies and the customer's fund
 * accounts there (12606, opened with 12608); the electronic contracts and whether they are signed
 * (12610; shown and signed with the agreements' 12332 and 12334); the risk questionnaire (12612)
 * and its answers (12614), which set the customer's risk score 1336 and level 1322; the agreed
 * repurchases (约定购回: 12620 lists, 12616 starts, 12618 buys back).
 * <p>
 * Funds, companies, accounts, shares and questions come from {@code stubs/data/trade}; shares,
 * accounts, repurchases and the customer's money and holdings ({@link TradeMenuHandlers}) change
 * in memory. A fund with an agreement (1092) is refused until the customer has signed it; an open
 * fund (kind 0) also needs the risk evaluation, a risk level (1095) within the customer's
 * (保守型 2, 稳健型 3, 积极型 5) and a fund account at its company.
 */
public final class TradeFundHandlers {

	final TradeServer server;
	final List<Map<String, String>> funds = TradeServer.table("funds.txt");
	final List<Map<String, String>> companies = TradeServer.table("fund_companies.txt");
	final List<Map<String, String>> accounts = TradeServer.table("fund_accounts.txt");
	final List<Map<String, String>> shares = TradeServer.table("fund_shares.txt");
	final List<Map<String, String>> questions = TradeServer.table("risk_questions.txt");
	/** Agreed repurchases open: rows 1016, 1810 contract, 1036, 1037, 1040, 1080 lent, 1811 to repay. */
	final List<Map<String, String>> repurchases = new ArrayList<Map<String, String>>();
	private int orderNo = 5000;

	TradeFundHandlers(TradeServer server) {
		this.server = server;
	}

	TradeMenuHandlers menus() {
		for (Object h : server.handlers) {
			if (h instanceof TradeMenuHandlers) {
				return (TradeMenuHandlers) h;
			}
		}
		throw new IllegalStateException("no account handlers");
	}

	// ---------------------------------------------------------------- funds

	/** The funds of kind 1093 with the customer's shares (1060) and fund account at the company (1099). */
	public Record f12600(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : TradeServer.where(funds, "1093", q.get("1093"))) {
			Map<String, String> r = new LinkedHashMap<String, String>(f);
			Map<String, String> company = TradeServer.first(companies, "1096", f.get("1096"));
			r.put("1097", company == null ? "" : company.get("1097"));
			r.put("1099", hasAccount(c, f.get("1096")) ? "1" : "0");
			r.put("1060", TradeMenuHandlers.money(held(c, f.get("1036"))));
			rows.add(r);
		}
		return Record.ok().table(rows, "1036", "1037", "1093", "1094", "1095", "1096", "1097", "1098", "1092", "1099", "1060");
	}

	/** Subscribes amount 1080 of money to fund 1036 (1026: "2" 认购 during the offer, else 申购). */
	public Record f12602(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> f = TradeServer.first(funds, "1036", q.get("1036"));
		if (f == null) {
			return Record.fail("基金代码不存在");
		}
		boolean offer = "2".equals(f.get("1098"));
		if (offer != "2".equals(q.get("1026"))) {
			return Record.fail(offer ? "该基金处于认购期，请选择基金认购" : "该基金不在认购期，请选择基金申购");
		}
		String refused = refusal(c, f);
		if (refused != null) {
			return Record.fail(refused);
		}
		double amount = decimal(q.get("1080"));
		if (amount <= 0) {
			return Record.fail("金额必须大于零");
		}
		Map<String, String> m = cash(c);
		if (m == null || Double.parseDouble(m.get("available")) < amount) {
			return Record.fail("可用资金不足");
		}
		addMoney(m, -amount);
		double units = Math.floor(amount / Double.parseDouble(f.get("1094")) * 100) / 100;
		addShares(c, f.get("1036"), units);
		String side = offer ? "认购" : "申购";
		return Record.ok().put("1042", String.valueOf(++orderNo)).put("1060", TradeMenuHandlers.money(units))
				.put("1208", side + "成功，" + f.get("1037") + "确认份额" + TradeMenuHandlers.money(units) + "份。");
	}

	/** Redeems 1040 shares of fund 1036 at its net value. */
	public Record f12604(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> f = TradeServer.first(funds, "1036", q.get("1036"));
		if (f == null) {
			return Record.fail("基金代码不存在");
		}
		double units = decimal(q.get("1040"));
		if (units <= 0) {
			return Record.fail("赎回份额必须大于零");
		}
		if (units > held(c, f.get("1036")) + 1e-9) {
			return Record.fail("可赎回份额不足");
		}
		addShares(c, f.get("1036"), -units);
		double amount = units * Double.parseDouble(f.get("1094"));
		addMoney(cash(c), amount);
		return Record.ok().put("1042", String.valueOf(++orderNo)).put("1080", TradeMenuHandlers.money(amount))
				.put("1208", "赎回成功，" + f.get("1037") + TradeMenuHandlers.money(units) + "份，资金" + TradeMenuHandlers.money(amount) + "元已到账。");
	}

	/** A decimal field; 0 when it is none. */
	static double decimal(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Why the customer may not subscribe to fund {@code f}, or null. */
	String refusal(Map<String, String> c, Map<String, String> f) {
		String agreement = f.get("1092");
		if (agreement.length() > 0 && !menus().signed.contains(c.get("1016") + ":" + agreement)) {
			return "请先签署《" + TradeServer.first(menus().protocols, "1026", agreement).get("1037") + "》";
		}
		if (!"0".equals(f.get("1093"))) {
			return null;
		}
		if (c.get("1336").length() == 0) {
			return "您尚未进行风险测评";
		}
		int tolerance = "保守型".equals(c.get("1322")) ? 2 : "稳健型".equals(c.get("1322")) ? 3 : 5;
		if (Integer.parseInt(f.get("1095")) > tolerance) {
			return "该基金风险等级高于您的风险承受能力";
		}
		if (!hasAccount(c, f.get("1096"))) {
			return "您尚未开立该基金公司的基金账户";
		}
		return null;
	}

	double held(Map<String, String> c, String code) {
		double n = 0;
		for (Map<String, String> s : TradeServer.where(shares, "1016", c.get("1016"))) {
			if (s.get("1036").equals(code)) {
				n += Double.parseDouble(s.get("1060"));
			}
		}
		return n;
	}

	void addShares(Map<String, String> c, String code, double units) {
		for (Map<String, String> s : TradeServer.where(shares, "1016", c.get("1016"))) {
			if (s.get("1036").equals(code)) {
				s.put("1060", TradeMenuHandlers.money(Double.parseDouble(s.get("1060")) + units));
				return;
			}
		}
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("1016", c.get("1016"));
		s.put("1036", code);
		s.put("1060", TradeMenuHandlers.money(units));
		shares.add(s);
	}

	/** The customer's 人民币 money row, or null. */
	Map<String, String> cash(Map<String, String> c) {
		for (Map<String, String> m : TradeServer.where(menus().money, "1016", c.get("1016"))) {
			if ("0".equals(m.get("1028"))) {
				return m;
			}
		}
		return null;
	}

	static void addMoney(Map<String, String> m, double amount) {
		m.put("balance", TradeMenuHandlers.money(Double.parseDouble(m.get("balance")) + amount));
		m.put("available", TradeMenuHandlers.money(Double.parseDouble(m.get("available")) + amount));
	}

	// ---------------------------------------------------------------- fund companies

	boolean hasAccount(Map<String, String> c, String company) {
		for (Map<String, String> a : TradeServer.where(accounts, "1016", c.get("1016"))) {
			if (a.get("1096").equals(company)) {
				return true;
			}
		}
		return false;
	}

	/** The fund companies, 1099 "1" where the customer has a fund account. */
	public Record f12606(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : companies) {
			Map<String, String> r = new LinkedHashMap<String, String>(f);
			r.put("1099", hasAccount(c, f.get("1096")) ? "1" : "0");
			rows.add(r);
		}
		return Record.ok().table(rows, "1096", "1097", "1099");
	}

	/** Opens a fund account at company 1096. */
	public Record f12608(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> company = TradeServer.first(companies, "1096", q.get("1096"));
		if (company == null) {
			return Record.fail("基金公司不存在");
		}
		if (hasAccount(c, q.get("1096"))) {
			return Record.fail("您已开立该基金公司的基金账户");
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("1016", c.get("1016"));
		a.put("1096", q.get("1096"));
		accounts.add(a);
		return Record.ok().put("1208", company.get("1097") + "基金账户开户成功。");
	}

	// ---------------------------------------------------------------- electronic contracts

	/** The electronic contracts (the agreements with a name): 1026, name 1037, 1099 "1" when signed. */
	public Record f12610(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : menus().protocols) {
			if (p.get("1037").length() > 0) {
				Map<String, String> r = new LinkedHashMap<String, String>(p);
				r.put("1099", menus().signed.contains(c.get("1016") + ":" + p.get("1026")) ? "1" : "0");
				rows.add(r);
			}
		}
		return Record.ok().table(rows, "1026", "1037", "1099");
	}

	// ---------------------------------------------------------------- risk evaluation

	/** The questionnaire: question 1208, options 1209 (';'). */
	public Record f12612(Record q) {
		if (menus().customer(q) == null) {
			return TradeMenuHandlers.expired();
		}
		return Record.ok().table(questions, "1208", "1209");
	}

	/** Scores the answers 1210 (an option index per question, ','), keeps score 1336 and level 1322. */
	public Record f12614(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		String[] answers = q.get("1210").split(",");
		if (answers.length != questions.size()) {
			return Record.fail("请回答全部问题");
		}
		int score = 0;
		for (int i = 0; i < answers.length; i++) {
			String[] scores = questions.get(i).get("scores").split(",");
			int a = TradeMenuHandlers.number(answers[i], -1);
			if (a < 0 || a >= scores.length) {
				return Record.fail("第" + (i + 1) + "题的答案无效");
			}
			score += Integer.parseInt(scores[a]);
		}
		String level = score < 40 ? "保守型" : score < 70 ? "稳健型" : "积极型";
		c.put("1336", String.valueOf(score));
		c.put("1322", level);
		return Record.ok().put("1336", String.valueOf(score)).put("1322", level)
				.put("1208", "测评完成，您的风险承受能力为" + level + "（" + score + "分）。");
	}

	// ---------------------------------------------------------------- agreed repurchase

	/** The customer's open repurchases. */
	public Record f12620(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		return Record.ok().table(TradeServer.where(repurchases, "1016", c.get("1016")), "1810", "1036", "1037", "1040", "1080", "1811");
	}

	/**
	 * Starts a repurchase: 1040 shares of holding 1036 go to the broker for half their value, to
	 * be bought back for 1% more (agreement "5" signed first).
	 */
	public Record f12616(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		if (!menus().signed.contains(c.get("1016") + ":5")) {
			return Record.fail("请先签署《约定购回式证券交易协议》");
		}
		Map<String, String> h = null;
		for (Map<String, String> r : TradeServer.where(menus().holdings, "1016", c.get("1016"))) {
			if (r.get("1036").equals(q.get("1036"))) {
				h = r;
			}
		}
		if (h == null) {
			return Record.fail("您没有持有该证券");
		}
		int quantity = TradeMenuHandlers.number(q.get("1040"), 0);
		if (quantity <= 0 || quantity % 100 != 0) {
			return Record.fail("数量必须是100的整数倍");
		}
		if (quantity > Integer.parseInt(h.get("available"))) {
			return Record.fail("可用股份不足");
		}
		h.put("quantity", String.valueOf(Integer.parseInt(h.get("quantity")) - quantity));
		h.put("available", String.valueOf(Integer.parseInt(h.get("available")) - quantity));
		double lent = Math.round(menus().price(h) * quantity * 0.5 * 100) / 100.0;
		addMoney(cash(c), lent);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1016", c.get("1016"));
		r.put("1810", "R" + (++orderNo));
		r.put("1036", h.get("1036"));
		r.put("1037", h.get("1037"));
		r.put("1040", String.valueOf(quantity));
		r.put("1080", TradeMenuHandlers.money(lent));
		r.put("1811", TradeMenuHandlers.money(lent * 1.01));
		repurchases.add(r);
		return Record.ok().put("1810", r.get("1810"))
				.put("1208", "初始交易成功，合约" + r.get("1810") + "融得资金" + r.get("1080") + "元。");
	}

	/** Buys back repurchase 1810: its amount to repay leaves the money, its shares come back. */
	public Record f12618(Record q) {
		Map<String, String> c = menus().customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> r = TradeServer.first(TradeServer.where(repurchases, "1016", c.get("1016")), "1810", q.get("1810"));
		if (r == null) {
			return Record.fail("合约不存在");
		}
		Map<String, String> m = cash(c);
		double repay = Double.parseDouble(r.get("1811"));
		if (m == null || Double.parseDouble(m.get("available")) < repay) {
			return Record.fail("可用资金不足");
		}
		addMoney(m, -repay);
		for (Map<String, String> h : TradeServer.where(menus().holdings, "1016", c.get("1016"))) {
			if (h.get("1036").equals(r.get("1036"))) {
				h.put("quantity", String.valueOf(Integer.parseInt(h.get("quantity")) + Integer.parseInt(r.get("1040"))));
				h.put("available", String.valueOf(Integer.parseInt(h.get("available")) + Integer.parseInt(r.get("1040"))));
			}
		}
		repurchases.remove(r);
		return Record.ok().put("1208", "购回成功，合约" + r.get("1810") + "已了结。");
	}
}
