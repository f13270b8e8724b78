/*
 * Holds the static 沪港通 state that the trade login fills and the 沪港通 screens read, and routes a
 * chosen entry to its screen. appendFields makes the login's dictionary list also ask for
 * DICTIONARIES. setDictionary stores each such dictionary in its static title/key pair, and
 * ShAndHkQuiry reads the entrust and bargain pairs when it opens. init clears accounts, so the
 * next entry that needs them runs loadAccounts against the current login.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.os.Bundle;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 沪港通: the Shanghai-Hong Kong connect menu (its entries {@link #ITEM_1}…{@link #ITEM_13}, also
 * the 沪港通 group of the trade menu) and what the trade login hands it: the column dictionaries
 * 12775-12823 ({@link #setDictionary}) and the accounts that trade through the connect, the
 * 上海A股 (market type 3) shareholder accounts of the login ({@link #loadAccounts()}; the requests
 * send that market as 17).
 */
public class ShAndHkTradeMenu extends WindowsManager {

	/** Title of the 沪港通 group of the trade menu, and its entries. */
	public static final String MENU_TITLE = "沪港通";
	public static final String ITEM_1 = "沪港通买入";
	public static final String ITEM_2 = "沪港通卖出";
	public static final String ITEM_3 = "当日委托";
	public static final String ITEM_4 = "当日成交";
	public static final String ITEM_5 = "历史委托";
	public static final String ITEM_6 = "历史成交";
	public static final String ITEM_7 = "标的证券";
	public static final String ITEM_8 = "投票信息";
	public static final String ITEM_9 = "投票申报";
	public static final String ITEM_10 = "投票结果";
	public static final String ITEM_11 = "公司行为信息";
	public static final String ITEM_12 = "公司行为申报";
	public static final String ITEM_13 = "公司行为结果";

	/**
	 * The menu lists the entries in this order, and handleMenuItem tells them apart by their text.
	 */
	static final String[] ITEMS = { ITEM_1, ITEM_2, ITEM_3, ITEM_4, ITEM_5, ITEM_6, ITEM_7, ITEM_8, ITEM_9, ITEM_10,
			ITEM_11, ITEM_12, ITEM_13 };

	/** The dictionaries of the 沪港通 screens: ids of the replies whose columns they show. */
	static final String[] DICTIONARIES = { "12775", "12777", "12779", "12815", "12817", "12819", "12821", "12823" };

	/** Columns (titles and field ids) of the replies, from the login's dictionaries. */
	static String[] voteResultHeaders = { "" };
	/**
	 * Every pair starts as a one-element blank array rather than null, so a screen opened before
	 * its dictionary arrives gets one blank column. setDictionary swaps in new arrays and never
	 * writes into these.
	 */
	static String[] voteResultKeys = { "" };
	static String[] behaviorHeaders = { "" };
	static String[] behaviorFields = { "" };
	static String[] subjectMatterHeaders = { "" };
	static String[] subjectMatterKeys = { "" };
	static String[] voteInfoHeaders = { "" };
	static String[] voteInfoKeys = { "" };
	static String[] h63Headers = { "" };
	static String[] h63Keys = { "" };
	static String[] h66Headers = { "" };
	static String[] h66Keys = { "" };
	static String[] entrustHeaders = { "" };
	static String[] entrustKeys = { "" };
	static String[] bargainHeaders = { "" };
	static String[] bargainKeys = { "" };

	/**
	 * The accounts that trade through the connect: rows {market type 1021, account 1019, main
	 * account flag 1394}; null until {@link #loadAccounts()}, and while the login has none.
	 */
	static String[][] accounts;

	/** Takes the 上海A股 accounts from the login's shareholder accounts; none leaves it null. */
	static void loadAccounts() {
		// Rows are kept in the order of TradeSession.shareholderAccounts, so accounts[0] is the
		// first 上海A股 row; the row arrays are the same objects, not copies.
		List<String[]> found = new ArrayList<String[]>();
		for (String[] a : TradeSession.shareholderAccounts) {
			if ("3".equals(a[0])) {
				found.add(a);
			}
		}
		// No match gives null rather than an empty array, so callers test for null, and
		// handleMenuItem loads again on every use while the login has no such account.
		accounts = found.isEmpty() ? null : found.toArray(new String[found.size()][]);
	}

	/** Prepares the 沪港通 state when the trade menu opens: the accounts of this login load anew. */
	public static void init() {
		// Setting null only defers loading: the next ITEM_8 or ITEM_11 entry calls loadAccounts.
		accounts = null;
	}

	/** Opens the screen of entry {@code item} of the 沪港通 menu from {@code from}. */
	public static void handleMenuItem(WindowsManager from, String item) {
		Bundle b = new Bundle();
		if (item.equals(ITEM_1) || item.equals(ITEM_2)) {
			b.putInt("entrustType", item.equals(ITEM_1) ? 0 : 1);
			from.startScreen(ShAndHkEntrust.class, b);
		} else if (item.equals(ITEM_3) || item.equals(ITEM_4) || item.equals(ITEM_5) || item.equals(ITEM_6)) {
			// The four query entries share ShAndHkQuiry: 当日委托 and 历史委托 give ENTRUSTS, the two 成交
			// entries give BARGAINS, and only the 当日 entries set today. For example, ITEM_6 opens
			// BARGAINS with today false.
			b.putInt("screenId", item.equals(ITEM_3) || item.equals(ITEM_5) ? ShAndHkQuiry.ENTRUSTS : ShAndHkQuiry.BARGAINS);
			b.putBoolean("today", item.equals(ITEM_3) || item.equals(ITEM_4));
			from.startScreen(ShAndHkQuiry.class, b);
		} else if (item.equals(ITEM_7)) {
			from.startScreen(SubjectMatter.class, b);
		} else if (item.equals(ITEM_8) || item.equals(ITEM_11)) {
			// The pickers of the declare screens, opened to look: the first account, any code.
			if (accounts == null) {
				loadAccounts();
			}
			// code is always put, empty. The account extras are left out when there is no account,
			// and only the first account is ever passed.
			b.putString("code", "");
			if (accounts != null) {
				b.putString("AccountType", accounts[0][0]);
				b.putString("AccountCode", accounts[0][1]);
			}
			from.startScreen(item.equals(ITEM_8) ? VoteInfo.class : BehaviorInfo.class, b);
		} else if (item.equals(ITEM_9)) {
			from.startScreen(VoteDeclare.class, b);
		} else if (item.equals(ITEM_10)) {
			from.startScreen(VoteResultsList.class, b);
		} else if (item.equals(ITEM_12)) {
			from.startScreen(BehaviorDeclare.class, b);
		} else if (item.equals(ITEM_13)) {
			from.startScreen(BehaviorResultsList.class, b);
		}
	}

	/**
	 * The trade login's request with the 沪港通 dictionaries added to its list 1325 ("count,id,…")
	 * where they are not in it yet.
	 */
	public static ResponseData appendFields(ResponseData request) {
		String list = request.get("1325");
		// A missing list, or one holding only a count such as "0", is returned unchanged with
		// nothing added.
		if (list == null || list.indexOf(',') < 0) {
			return request;
		}
		// Worked case: for "2,100,12775", merged starts as ",100,12775" and count as 2. 12775 is
		// skipped and the other seven ids are appended, so the result is
		// "9,100,12775,12777,…,12823".
		List<String> ids = Arrays.asList(list.split(","));
		StringBuilder merged = new StringBuilder(list.substring(list.indexOf(',')));
		int count = Integer.parseInt(ids.get(0).trim());
		for (String id : DICTIONARIES) {
			// Only the ids after the count are searched, so a count equal to a dictionary id is
			// not taken as a match.
			if (!ids.subList(1, ids.size()).contains(id)) {
				// The test avoids a doubled comma: ",100," from a list ending in a comma becomes
				// ",100,12775".
				merged.append(merged.charAt(merged.length() - 1) == ',' ? "" : ",").append(id);
				count++;
			}
		}
		request.put("1325", count + merged.toString());
		return request;
	}

	/** Keeps column dictionary {@code id} (titles, field ids) when one of the 沪港通 screens shows it. */
	public static void setDictionary(String id, String[] values, String[] keys) {
		// On a missing or empty title array, or missing keys, the stored pair stays as it was.
		// Keys may be shorter than titles, which ShAndHkQuiry fills with null cells.
		if (values == null || values.length == 0 || keys == null) {
			return;
		}
		// Ids outside DICTIONARIES match no branch and are ignored.
		if (id.equals("12775")) {
			voteResultHeaders = values;
			voteResultKeys = keys;
		} else if (id.equals("12777")) {
			behaviorHeaders = values;
			behaviorFields = keys;
		} else if (id.equals("12779")) {
			subjectMatterHeaders = values;
			subjectMatterKeys = keys;
		} else if (id.equals("12815")) {
			voteInfoHeaders = values;
			voteInfoKeys = keys;
		} else if (id.equals("12817")) {
			h63Headers = values;
			h63Keys = keys;
		} else if (id.equals("12819")) {
			h66Headers = values;
			h66Keys = keys;
		} else if (id.equals("12821")) {
			entrustHeaders = values;
			entrustKeys = keys;
		} else if (id.equals("12823")) {
			bargainHeaders = values;
			bargainKeys = keys;
		}
	}

	/** The 沪港通 menu as a screen: a tap opens the entry's screen and closes the menu. */
	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(MENU_TITLE);
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new MenuAdapter(this, ITEMS));
		list.setOnItemClickListener(new ShAndHkTradeMenuItemClickListener(this, (byte) 0));
	}
}
