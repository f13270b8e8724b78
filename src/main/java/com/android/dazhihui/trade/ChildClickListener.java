/*
 * Maps a tap in the margin menu's expandable list to a screen by comparing the group title, then
 * the entry title, as strings. Entry order therefore does not matter, but every title must match
 * exactly. Screens that need a mode get it as an int extra "screenId" built in open; the others
 * start with no extras. The trade entries first check TradeSession.isEntrustAllowed.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.BargainTable;
import com.android.dazhihui.trade.ui.CancelTable;
import com.android.dazhihui.trade.ui.CapitalandHoldingTable;
import com.android.dazhihui.trade.ui.EntrustNew;
import com.android.dazhihui.trade.ui.EntrustTable;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.ProtectorForm;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;

/**
 * Opens the screen of the margin menu entry tapped, by its group and entry titles, as
 * {@link TradeMenuChildClickListener} does for the same entries of the trade menu: 普通买入/普通卖出
 * are 委托买入/委托卖出, 当日委托 is 委托查询; the quit and switch-account entries use the margin
 * menu's own dialogs. The margin-only entries (担保品划转, the six of 信用交易, 资产负债查询,
 * 合约查询, 融券券源查询, 标的证券查询, 担保品证券查询) name no screen anywhere in the code: a tap
 * on them opens nothing.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final MarginMenu menu;

	ChildClickListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The group is taken from the menu's own groups list, which groupPosition indexes
		// directly, and cast to ExpandableGroupItem.
		ExpandableGroupItem group = (ExpandableGroupItem) menu.groups.get(groupPosition);
		String title = group.getTitle();
		String item = group.getChild(childPosition).getTitle();
		if (title.equals("担保品交易")) {
			// When entrusting is not allowed, TradeSession handles it and no screen opens.
			if (!TradeSession.isEntrustAllowed()) {
				TradeSession.handleEntrustNotAllowed(menu);
			} else {
				// Any entry other than 普通买入 opens mode 1, the sell side.
				open(EntrustNew.class, item.equals("普通买入") ? 0 : 1);
			}
		} else if (title.equals("委托撤单")) {
			menu.startScreen(CancelTable.class);
		} else if (title.equals("综合查询 ")) {
			if (item.equals("资金股份")) {
				menu.startScreen(CapitalandHoldingTable.class);
			} else if (item.equals("当日委托")) {
				menu.startScreen(EntrustTable.class);
			} else if (item.equals("当日成交")) {
				menu.startScreen(BargainTable.class);
			} else if (item.equals("历史委托")) {
				// The three history entries share HistoryQuiry and differ only by the screenId
				// passed: 11136, 11142 or 11150.
				open(HistoryQuiry.class, 11136);
			} else if (item.equals("历史成交")) {
				open(HistoryQuiry.class, 11142);
			} else if (item.equals("资金流水")) {
				open(HistoryQuiry.class, 11150);
			}
		} else if (title.equals("银证转账")) {
			if (item.equals("银行转证券")) {
				// Transfer2 takes mode 0 for bank to securities, 1 for securities to bank and 2
				// for the bank balance.
				open(Transfer2.class, 0);
			} else if (item.equals("证券转银行")) {
				open(Transfer2.class, 1);
			} else if (item.equals("转账查询")) {
				menu.startScreen(TransferQuiry.class);
			} else if (item.equals("银行余额")) {
				open(Transfer2.class, 2);
			}
		} else if (title.equals("系统设置")) {
			if (item.equals("超时保护 ")) {
				menu.startScreen(ProtectorForm.class);
			} else if (item.equals("修改交易密码")) {
				SetupMenu.openAccountPass(menu);
			} else if (item.equals("切换账号")) {
				menu.showSwitchAccountDialog();
			} else if (item.equals("退出")) {
				MarginMenu.showQuitDialog(menu);
			}
		}
		// Returning false reports the click as not consumed by this listener.
		return false;
	}

	private void open(Class<?> screen, int screenId) {
		Bundle extras = new Bundle();
		extras.putInt("screenId", screenId);
		menu.startScreen(screen, extras);
	}
}
