package com.android.dazhihui.trade.shanghaiandhongkong;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.ResponseData;

/** 沪港通: the Shanghai-Hong Kong connect menu and what the trade login hands it. */
public class ShAndHkTradeMenu extends WindowsManager {

	/** Title of the 沪港通 group of the trade menu, and its entries. */
	public static final String MENU_TITLE = "沪港通";
	public static final String ITEM_1 = "沪港通买入";
	public static final String ITEM_2 = "沪港通卖出";
	public static final String ITEM_3 = "沪港通撤单";
	public static final String ITEM_4 = "资金股份";
	public static final String ITEM_5 = "当日委托";
	public static final String ITEM_6 = "当日成交";
	public static final String ITEM_7 = "历史委托";
	public static final String ITEM_8 = "历史成交";
	public static final String ITEM_9 = "标的证券";
	public static final String ITEM_10 = "投票申报";
	public static final String ITEM_11 = "投票结果";
	public static final String ITEM_12 = "公司行为申报";
	public static final String ITEM_13 = "公司行为结果";

	/** Prepares the 沪港通 state when the trade menu opens. */
	public static void init() {
		// GAP: issue 10 (Shanghai-Hong Kong): the state the 沪港通 screens need.
	}

	/** Opens the screen of entry {@code item} of the 沪港通 group. */
	public static void handleMenuItem(WindowsManager from, String item) {
		// GAP: issue 10 (Shanghai-Hong Kong): open the screen of the entry.
	}

	/** The trade login's request with the 沪港通 fields added. */
	public static ResponseData appendFields(ResponseData request) {
		// GAP: issue 10 (Shanghai-Hong Kong): the 沪港通 dictionaries the login asks for.
		return request;
	}

	/** Keeps column dictionary {@code id} when it is one the 沪港通 screens read. */
	public static void setDictionary(String id, String[] values, String[] keys) {
		// GAP: issue 10 (Shanghai-Hong Kong): keep dictionaries 12775-12823.
	}

	@Override
	public void initScreen() {
		// GAP: issue 10 (Shanghai-Hong Kong): the 沪港通 menu.
	}
}
