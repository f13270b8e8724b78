package stubs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.TradeServer.Record;

/**
 * Stands in for the trade server's device registration, key exchange and login: registration of
 * a device (13000 activation code, 13002 its check, which hands out the device's secret), the
 * type-13 key exchange, the branch list (13004), the branch setting (13008), the account types
 * (12010), the login (11100), the column dictionaries (12064), the account check (13006) and the
 * keep-alive (13012). Registered devices, branches, settings, account types, customers,
 * shareholder accounts and dictionaries come from {@code stubs/data/trade}; registrations and
 * logins made while it runs are kept in memory.
 */
public final class TradeLoginHandlers {

	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String CODE_CHARS = LETTERS + "23456789";

	final TradeServer server;
	final SecureRandom random = new SecureRandom();
	/** Registered devices: code to secret. */
	final Map<String, String> devices = new HashMap<String, String>();
	/** Activation codes handed out and not yet checked. */
	final List<String> pending = new ArrayList<String>();
	/** Logged-in sessions: token to the customer's row. */
	final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
	final Map<String, String> settings = new LinkedHashMap<String, String>();
	final List<Map<String, String>> branches = TradeServer.table("branches.txt");
	final List<Map<String, String>> accountTypes = TradeServer.table("account_types.txt");
	final List<Map<String, String>> customers = TradeServer.table("customers.txt");
	final List<Map<String, String>> shareholders = TradeServer.table("shareholders.txt");
	final List<Map<String, String>> dictionaries = TradeServer.table("dicts.txt");

	TradeLoginHandlers(TradeServer server) {
		this.server = server;
		for (Map<String, String> d : TradeServer.table("devices.txt")) {
			devices.put(d.get("2002"), d.get("2007"));
		}
		for (Map<String, String> s : TradeServer.table("server.txt")) {
			settings.put(s.get("id"), s.get("value"));
		}
	}

	// ---------------------------------------------------------------- registration

	/** An activation code for a new device, with three letters of which one is in the code. */
	public Record f13000(Record q) {
		StringBuilder code = new StringBuilder();
		while (code.length() < 6) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		code.setCharAt(random.nextInt(6), LETTERS.charAt(random.nextInt(LETTERS.length())));
		List<String> letters = new ArrayList<String>();
		for (char c : code.toString().toCharArray()) {
			if (LETTERS.indexOf(c) >= 0) {
				letters.add(String.valueOf(c));
				break;
			}
		}
		while (letters.size() < 3) {
			String l = String.valueOf(LETTERS.charAt(random.nextInt(LETTERS.length())));
			if (code.indexOf(l) < 0 && !letters.contains(l)) {
				letters.add(l);
			}
		}
		Collections.shuffle(letters, random);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String l : letters) {
			rows.add(Collections.singletonMap("2003", l));
		}
		pending.add(code.toString());
		return Record.ok().put("2002", code.toString()).table(rows, "2003");
	}

	/** Registers the device when the letter chosen is in its activation code; hands out its secret. */
	public Record f13002(Record q) {
		String code = q.get("2002");
		String letter = q.get("2003");
		if (!pending.contains(code) || letter.length() != 1 || code.indexOf(letter) < 0) {
			return Record.fail("激活码校验失败，请重新获取。");
		}
		pending.remove(code);
		String secret = hex(bytes(8));
		devices.put(code, secret);
		return Record.ok().put("2002", code).put("2007", secret);
	}

	// ---------------------------------------------------------------- key exchange

	/**
	 * The type-13 key exchange: broker name, 0, registration code C, 16 random bytes R, sequence
	 * number; answered with ok, D (16 random bytes), E = AES(K, D) with K = MD5(D, secret of C, R),
	 * and the sequence number; an unknown code gets ok = false (and zero bytes).
	 */
	byte[] exchange(byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		string(in);
		in.getInt();
		String code = string(in);
		byte[] r = new byte[16];
		in.get(r);
		int seq = in.getInt();
		String secret = devices.get(code);
		ByteBuffer out = ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN);
		if (secret == null) {
			return out.array();
		}
		byte[] d = bytes(16);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(d);
			md5.update(secret.getBytes(StandardCharsets.UTF_8));
			md5.update(r);
			Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), "AES"));
			out.put((byte) 1).put(d).put(aes.doFinal(d)).putInt(seq);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.array();
	}

	private static String string(ByteBuffer in) {
		byte[] b = new byte[in.getShort() & 0xFFFF];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- branches and account types

	/** The branches: code 1005, name 1006. */
	public Record f13004(Record q) {
		return Record.ok().table(branches, "1005", "1006");
	}

	/** The branch setting of a registered device: 32003 "1" when every account is at branch 32002. */
	public Record f13008(Record q) {
		if (!registered(q.get("2002"), q.get("2007"))) {
			return Record.fail("设备未注册");
		}
		return Record.ok().put("32003", settings.get("32003")).put("32002", settings.get("32002"));
	}

	/** The account types one can log in with (1021). */
	public Record f12010(Record q) {
		return Record.ok().table(accountTypes, "1021");
	}

	// ---------------------------------------------------------------- login

	/**
	 * The login: the device (1203) must be registered, the account (1016, by its type 1021: 0 the
	 * fund account, 1 the customer number, others a shareholder account of that market) must be
	 * a customer of the kind asked (1552 "1": margin) at the branch given (1005), and the password
	 * (1030) must match. The reply: the session's row (token 21010 and the settings), the
	 * shareholder accounts, and the dictionaries asked in 1325 when the branch sends them with the
	 * login and the client's version 1329 is not the server's (1331 "01"; "00": the client keeps
	 * its own; "": the client asks for them with 12064).
	 */
	public Record f11100(Record q) {
		if (!devices.containsKey(q.get("1203"))) {
			return Record.fail("设备未注册，请重新注册。");
		}
		Map<String, String> c = customer("1".equals(q.get("1552")) ? "1" : "0", q.get("1021"), q.get("1016"));
		if (c == null) {
			return Record.fail("帐号不存在");
		}
		if (!c.get("1005").equals(q.get("1005"))) {
			return Record.fail("营业部与帐号不符");
		}
		if (!c.get("1030").equals(q.get("1030"))) {
			return Record.fail("交易密码错误");
		}
		String token = hex(bytes(8));
		sessions.put(token, c);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("21010", token);
		row.put("1207", c.get("1207"));
		row.put("1005", c.get("1005"));
		row.put("1016", c.get("1016"));
		row.put("1215", hex(bytes(4)));
		row.put("1216", hex(bytes(4)));
		row.put("1336", c.get("1336"));
		row.put("1322", c.get("1322"));
		row.put("1017", c.get("1016"));
		for (Map.Entry<String, String> s : settings.entrySet()) {
			if (s.getKey().startsWith("1") && !s.getKey().equals("1329")) {
				row.put(s.getKey(), s.getValue());
			}
		}
		// 1350: whether the customer has taken the risk evaluation (has a risk score).
		row.put("1350", c.get("1336").length() > 0 ? "1" : "0");
		String version = settings.get("1329");
		boolean bundle = "1".equals(TradeServer.first(branches, "1005", c.get("1005")).get("bundle"));
		if (!bundle) {
			row.put("1331", "");
		} else if (version.equals(q.get("1329"))) {
			row.put("1329", version);
			row.put("1331", "00");
		} else {
			row.put("1329", version);
			row.put("1331", "01");
		}
		Record reply = Record.ok().table(Collections.singletonList(row), row.keySet().toArray(new String[0]));
		reply.table(TradeServer.where(shareholders, "1016", c.get("1016")), "1021", "1019", "1394");
		if ("01".equals(row.get("1331"))) {
			reply.table(dictionaries(q.get("1325")), "1326");
		}
		return reply;
	}

	/** The column dictionaries asked in 1325 ("count,id,id,…") of a live session. */
	public Record f12064(Record q) {
		if (!sessions.containsKey(q.get("21010"))) {
			return Record.fail("会话已失效，请重新登录。");
		}
		return Record.ok().table(dictionaries(q.get("1325")), "1326");
	}

	/** Whether the account (1016/1021 at 1005) of a registered device (2002/2007) exists. */
	public Record f13006(Record q) {
		if (!registered(q.get("2002"), q.get("2007"))) {
			return Record.fail("设备未注册");
		}
		for (String kind : new String[] { "0", "1" }) {
			Map<String, String> c = customer(kind, q.get("1021"), q.get("1016"));
			if (c != null && c.get("1005").equals(q.get("1005"))) {
				return Record.ok().table(Collections.singletonList(c), "1016", "1005", "1207");
			}
		}
		return Record.fail("帐号不存在");
	}

	/** The keep-alive of a live session. */
	public Record f13012(Record q) {
		if (!sessions.containsKey(q.get("21010"))) {
			return Record.fail("会话已失效，请重新登录。");
		}
		return Record.ok();
	}

	// ---------------------------------------------------------------- helpers

	boolean registered(String code, String secret) {
		return secret.length() > 0 && secret.equals(devices.get(code));
	}

	/** The customer of {@code kind} whose account of type {@code type} is {@code account}, or null. */
	Map<String, String> customer(String kind, String type, String account) {
		String fund = null;
		if ("0".equals(type)) {
			fund = account;
		} else if ("1".equals(type)) {
			Map<String, String> c = TradeServer.first(customers, "1207", account);
			fund = c == null ? null : c.get("1016");
		} else {
			for (Map<String, String> s : TradeServer.where(shareholders, "1019", account)) {
				if (s.get("1021").equals(type)) {
					fund = s.get("1016");
				}
			}
		}
		for (Map<String, String> c : TradeServer.where(customers, "1016", fund == null ? "" : fund)) {
			if (c.get("kind").equals(kind)) {
				return c;
			}
		}
		return null;
	}

	/** Rows {1326: "id,n,entries"} of the dictionaries listed in {@code list} ("count,id,id,…"). */
	List<Map<String, String>> dictionaries(String list) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] ids = list.split(",");
		for (int i = 1; i < ids.length; i++) {
			Map<String, String> d = TradeServer.first(dictionaries, "id", ids[i].trim());
			if (d != null) {
				String entries = d.get("entries");
				int n = entries.split(",").length;
				rows.add(Collections.singletonMap("1326", d.get("id") + "," + n + "," + entries));
			}
		}
		return rows;
	}

	byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}
}
