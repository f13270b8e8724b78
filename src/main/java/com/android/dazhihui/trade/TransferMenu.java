/*
 * Builds numbered labels from menuItems and shows them in a plain ArrayAdapter list.
 * transferEnabled is set outside this class and is read here only through isTransferEnabled.
 */
package com.android.dazhihui.trade;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 银证转账: the bank-transfer menu, a numbered list ("1.银行转证券", …) of the entries of the trade
 * menu's 银证转账 group; {@link TransferMenuItemClickListener} routes each by its text. The login's
 * 1563 decides whether bank transfers are offered at all ({@link #isTransferEnabled()}).
 */
public class TransferMenu extends WindowsManager {
	/** The login's 1563 (bank transfers offered), 1562 and 1570. */
	public static boolean transferEnabled;
	public static int type1562;
	public static String value1570;

	private final String[] menuItems = { "银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金调拨",
			"当日调拨流水", "历史调拨流水" };

	/** Whether the trade menu offers bank transfers. */
	public static boolean isTransferEnabled() {
		return transferEnabled;
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("银证转账");
		String[] labels = new String[menuItems.length];
		for (int i = 0; i < labels.length; i++) {
			// Numbering starts at 1: index 0 becomes "1.银行转证券" and index 8 becomes "9.历史调拨流水".
			labels[i] = (i + 1) + "." + menuItems[i];
		}
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new TransferMenuItemClickListener(this));
	}
}
