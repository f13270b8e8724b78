package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's shareholder-meeting votes (网络投票): the meetings of the stocks
 * the customer holds (12860: rows 6021 meeting number, 1037 meeting, 1060 shares held, 6023 number
 * of motions); a meeting's vote codes (12862: meeting 6021, rows of 1036); the motions of a vote
 * code (12864: meeting 6021, code 1036, 2315 "1" the cumulative ones, "2" the others; header 6026
 * "1" while voting is open; rows 6020 number, 6022 motion, 6024 "1" voted before, 6025 the choice
 * given, 6017 the votes given, and on a cumulative motion's own row 6028 its rule and 6029 the votes
 * it allows, the shares held times the seats to fill); the votes (12866: the same three and 6030,
 * "number:choice;" or "number:votes;" per motion), refused once voting has closed, for a motion
 * unknown or voted before, a choice other than 1 赞成, 2 反对, 3 弃权, or votes over what the
 * cumulative motion allows.
 * <p>
 * Meetings and motions come from {@code stubs/data/trade/meetings.txt} and {@code motions.txt},
 * the shares from the holdings of {@link TradeMenuHandlers}; the votes are kept in {@link #votes}.
 */
public final class TradeVoteHandlers {

	final TradeServer server;
	final TradeMenuHandlers menus;
	final List<Map<String, String>> meetings = TradeServer.table("meetings.txt");
	final List<Map<String, String>> motions = TradeServer.table("motions.txt");
	/** The votes given: "fund account|vote code|motion number" to the choice or the votes. */
	final Map<String, String> votes = new HashMap<String, String>();

	TradeVoteHandlers(TradeServer server) {
		this.server = server;
		TradeMenuHandlers m = null;
		for (Object h : server.handlers) {
			if (h instanceof TradeMenuHandlers) {
				m = (TradeMenuHandlers) h;
			}
		}
		menus = m;
	}

	/** The meetings of the stocks the customer holds. */
	public Record f12860(Record q) {
		Map<String, String> c = menus.customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : meetings) {
			long shares = shares(c, m);
			if (shares > 0) {
				Map<String, String> row = new LinkedHashMap<String, String>(m);
				row.put("1060", String.valueOf(shares));
				row.put("6023", String.valueOf(TradeServer.where(motions, "6021", m.get("6021")).size()));
				rows.add(row);
			}
		}
		return Record.ok().table(rows, "6021", "1037", "1060", "6023");
	}

	/** The vote codes of meeting 6021. */
	public Record f12862(Record q) {
		if (menus.customer(q) == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> m = TradeServer.first(meetings, "6021", q.get("6021"));
		if (m == null) {
			return Record.fail("没有该股东大会");
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String code : m.get("codes").split(",")) {
			rows.add(Collections.singletonMap("1036", code));
		}
		return Record.ok().table(rows, "1036");
	}

	/** The motions of kind 2315 of meeting 6021, as the customer voted on them with code 1036. */
	public Record f12864(Record q) {
		Map<String, String> c = menus.customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> m = meeting(q);
		if (m == null) {
			return Record.fail("投票代码错误");
		}
		long shares = shares(c, m);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> motion : motions(m, q.get("2315"))) {
			Map<String, String> row = new LinkedHashMap<String, String>(motion);
			String given = votes.get(key(c, q, motion.get("6020")));
			row.put("6024", given == null ? "0" : "1");
			if ("1".equals(motion.get("kind"))) {
				row.put("6025", "0");
				row.put("6017", given == null ? "" : given);
			} else {
				row.put("6025", given == null ? "0" : given);
			}
			if (motion.get("seats").length() > 0) {
				row.put("6028", "应选" + motion.get("seats") + "名，可投票数");
				row.put("6029", String.valueOf(shares * Integer.parseInt(motion.get("seats"))));
			}
			rows.add(row);
		}
		return Record.ok().put("6026", m.get("open")).table(rows, "6020", "6022", "6024", "6025", "6017", "6028", "6029");
	}

	/** The votes 6030 on the motions of kind 2315 of meeting 6021, with code 1036. */
	public Record f12866(Record q) {
		Map<String, String> c = menus.customer(q);
		if (c == null) {
			return TradeMenuHandlers.expired();
		}
		Map<String, String> m = meeting(q);
		if (m == null) {
			return Record.fail("投票代码错误");
		} else if (!"1".equals(m.get("open"))) {
			return Record.fail("投票已截止");
		}
		boolean cumulative = "1".equals(q.get("2315"));
		List<Map<String, String>> listed = motions(m, q.get("2315"));
		Map<String, String> given = new LinkedHashMap<String, String>();
		for (String vote : q.get("6030").split(";")) {
			String[] v = vote.split(":", -1);
			if (vote.length() == 0) {
				continue;
			}
			Map<String, String> motion = v.length == 2 ? TradeServer.first(listed, "6020", v[0]) : null;
			if (motion == null || (cumulative && motion.get("seats").length() > 0)) {
				return Record.fail("没有议案" + v[0]);
			} else if (votes.containsKey(key(c, q, v[0])) || given.containsKey(v[0])) {
				return Record.fail("议案" + v[0] + "已表决");
			} else if (cumulative ? !v[1].matches("\\d{1,12}") : !v[1].matches("[123]")) {
				return Record.fail("议案" + v[0] + (cumulative ? "的投票数错误" : "的表决意见错误"));
			}
			given.put(v[0], v[1]);
		}
		if (given.isEmpty()) {
			return Record.fail("没有投票");
		}
		// The votes on the candidates of a cumulative motion may not exceed the shares times its seats.
		for (Map<String, String> motion : listed) {
			if (cumulative && motion.get("seats").length() > 0) {
				String head = motion.get("6020").substring(0, motion.get("6020").indexOf('.') + 1);
				long sum = 0;
				for (Map<String, String> part : listed) {
					String p = part.get("6020");
					if (p.startsWith(head) && !p.equals(motion.get("6020"))) {
						String v = given.containsKey(p) ? given.get(p) : votes.get(key(c, q, p));
						sum += v == null || v.length() == 0 ? 0 : Long.parseLong(v);
					}
				}
				if (sum > shares(c, m) * Integer.parseInt(motion.get("seats"))) {
					return Record.fail("议案" + motion.get("6020") + "的投票数超过可投票数");
				}
			}
		}
		for (Map.Entry<String, String> e : given.entrySet()) {
			votes.put(key(c, q, e.getKey()), e.getValue());
		}
		String text = "投票成功，共" + given.size() + "项。";
		return Record.ok().table(Collections.singletonList(Collections.singletonMap("1208", text)), "1208");
	}

	/** The meeting 6021 if 1036 is one of its vote codes, else null. */
	Map<String, String> meeting(Record q) {
		Map<String, String> m = TradeServer.first(meetings, "6021", q.get("6021"));
		return m != null && java.util.Arrays.asList(m.get("codes").split(",")).contains(q.get("1036")) ? m : null;
	}

	List<Map<String, String>> motions(Map<String, String> meeting, String kind) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> motion : TradeServer.where(motions, "6021", meeting.get("6021"))) {
			if (motion.get("kind").equals(kind)) {
				out.add(motion);
			}
		}
		return out;
	}

	/** The shares of the meeting's stock the customer holds. */
	long shares(Map<String, String> c, Map<String, String> meeting) {
		long shares = 0;
		for (Map<String, String> h : TradeServer.where(menus.holdings, "1016", c.get("1016"))) {
			if (h.get("1036").equals(meeting.get("1036"))) {
				shares += Long.parseLong(h.get("quantity"));
			}
		}
		return shares;
	}

	static String key(Map<String, String> c, Record q, String motion) {
		return c.get("1016") + "|" + q.get("1036") + "|" + motion;
	}
}
