/*
 * Routes taps on the trade menu's expandable list to screens and actions. A tap looks up the group
 * and child in TradeMenu.groups by position, then matches the group title and the child title as
 * exact strings in nested if-else chains. Most matches open a screen through
 * TradeMenu.startScreen, some with a Bundle carrying a screenId or Protocol value for the target
 * screen. Order entry is first checked against TradeSession, and the Shanghai–Hong Kong group is
 * handed to ShAndHkTradeMenu. A title pair that matches nothing does nothing.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableChildItem;
import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.BargainTable;
import com.android.dazhihui.trade.ui.CancelTable;
import com.android.dazhihui.trade.ui.CapitalMerge;
import com.android.dazhihui.trade.ui.CapitalMergeTable;
import com.android.dazhihui.trade.ui.CapitalTransfer;
import com.android.dazhihui.trade.ui.CapitalTransferTable;
import com.android.dazhihui.trade.ui.CapitalTransferTableH;
import com.android.dazhihui.trade.ui.CapitalandHoldingTable;
import com.android.dazhihui.trade.ui.ElectronSginMenu;
import com.android.dazhihui.trade.ui.EntrustNew;
import com.android.dazhihui.trade.ui.EntrustTable;
import com.android.dazhihui.trade.ui.ExFundMenu;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.ProtectorForm;
import com.android.dazhihui.trade.ui.SignProtocol;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;
import com.android.dazhihui.trade.ui.VoteShareholderMeeting;
import com.android.dazhihui.trade.ui.Warrant;
import com.android.dazhihui.trade.shanghaiandhongkong.ShAndHkTradeMenu;

final class TradeMenuChildClickListener implements ExpandableListView.OnChildClickListener {
    final TradeMenu menu;

    TradeMenuChildClickListener(TradeMenu m) {
        menu = m;
    }

    @Override
    public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition,
            int childPosition, long arg4) {
        // The group position indexes TradeMenu.groups directly, so the list on screen must be
        // built from that same list in the same order; the cast assumes each element is an
        // ExpandableGroupItem.
        ExpandableGroupItem eg = (ExpandableGroupItem) menu.groups.get(groupPosition);
        ExpandableChildItem item = eg.getChild(childPosition);
        // Dispatch relies on display titles, so a menu label renamed without updating the matching
        // string here leaves that entry doing nothing.
        String strTitle = eg.getTitle();
        String strItem = item.getTitle();
        if (strTitle.equals("委托下单")) {
            if (strItem.equals("委托买入")) {
                // Buy and sell both check TradeSession first; when entrust is not allowed,
                // TradeSession.handleEntrustNotAllowed is called with the menu and no screen
                // opens.
                if (!TradeSession.isEntrustAllowed()) {
                    TradeSession.handleEntrustNotAllowed(menu);
                } else {
                    Bundle d = new Bundle();
                    // EntrustNew gets screenId 0 here for buy and 1 below for sell, so one screen
                    // serves both directions.
                    d.putInt("screenId", 0);
                    menu.startScreen(EntrustNew.class, d);
                }
            } else if (strItem.equals("委托卖出")) {
                if (!TradeSession.isEntrustAllowed()) {
                    TradeSession.handleEntrustNotAllowed(menu);
                } else {
                    Bundle d = new Bundle();
                    d.putInt("screenId", 1);
                    menu.startScreen(EntrustNew.class, d);
                }
            } else if (strItem.equals("委托撤单")) {
                menu.startScreen(CancelTable.class);
            }
        } else if (strTitle.equals("委托查询")) {
            // The screen id selects which history query is shown
            if (strItem.equals("资金股份")) {
                menu.startScreen(CapitalandHoldingTable.class);
            } else if (strItem.equals("当日成交")) {
                menu.startScreen(BargainTable.class);
            } else if (strItem.equals("委托查询")) {
                menu.startScreen(EntrustTable.class);
            } else if (strItem.equals("历史成交")) {
                Bundle d2 = new Bundle();
                // Each history item opens HistoryQuiry with its own screenId; the values must stay
                // distinct per item, since the bundle is the only thing passed that differs
                // between them.
                d2.putInt("screenId", 11142);
                menu.startScreen(HistoryQuiry.class, d2);
            } else if (strItem.equals("历史委托")) {
                Bundle d2 = new Bundle();
                d2.putInt("screenId", 11136);
                menu.startScreen(HistoryQuiry.class, d2);
            } else if (strItem.equals("资金流水")) {
                Bundle d2 = new Bundle();
                d2.putInt("screenId", 11150);
                menu.startScreen(HistoryQuiry.class, d2);
            } else if (strItem.equals("配号查询")) {
                Bundle d2 = new Bundle();
                d2.putInt("screenId", 11148);
                menu.startScreen(HistoryQuiry.class, d2);
            } else if (strItem.equals("中签查询")) {
                Bundle d2 = new Bundle();
                d2.putInt("screenId", 12024);
                menu.startScreen(HistoryQuiry.class, d2);
            } else if (strItem.equals("交割单")) {
                Bundle d2 = new Bundle();
                d2.putInt("screenId", 11152);
                menu.startScreen(HistoryQuiry.class, d2);
            }
        } else if (strTitle.equals("银证转账")) {
            if (strItem.equals("银行转证券")) {
                Bundle bdl = new Bundle();
                // Transfer2 is shared by bank-to-securities (screenId 0), securities-to-bank (1)
                // and bank balance (2); TransferMenuItemClickListener passes the same values for
                // the same items.
                bdl.putInt("screenId", 0);
                menu.startScreen(Transfer2.class, bdl);
            } else if (strItem.equals("证券转银行")) {
                Bundle bdl = new Bundle();
                bdl.putInt("screenId", 1);
                menu.startScreen(Transfer2.class, bdl);
            } else if (strItem.equals("转账查询")) {
                menu.startScreen(TransferQuiry.class);
            } else if (strItem.equals("银行余额")) {
                Bundle b1 = new Bundle();
                b1.putInt("screenId", 2);
                menu.startScreen(Transfer2.class, b1);
            } else if (strItem.equals("资金账号明细")) {
                menu.startScreen(CapitalMergeTable.class);
            } else if (strItem.equals("资金归集")) {
                menu.startScreen(CapitalMerge.class);
            } else if (strItem.equals("资金调拨")) {
                menu.startScreen(CapitalTransfer.class);
            } else if (strItem.equals("当日调拨流水")) {
                menu.startScreen(CapitalTransferTable.class);
            } else if (strItem.equals("历史调拨流水")) {
                Bundle d2 = new Bundle();
                // The screenId 3123 matches the value TransferMenuItemClickListener sends for the
                // same history item, so both menus open the same view.
                d2.putInt("screenId", 3123);
                menu.startScreen(CapitalTransferTableH.class, d2);
            }
        } else if (strTitle.equals("其他业务")) {
            if (strItem.equals("股份报价转让")) {
                menu.startScreen(ThreeTradeMenu.class);
            } else if (strItem.equals("开放基金")) {
                menu.startScreen(FundMenu.class);
            } else if (strItem.equals("场内基金")) {
                menu.startScreen(IFundMenu.class);
            } else if (strItem.equals("权证行权")) {
                menu.startScreen(Warrant.class);
            } else if (strItem.equals("退市板开通")) {
                // This item opens no screen directly; it calls TradeMenu.requestAccountInfo and
                // leaves the next step to that request.
                menu.requestAccountInfo();
            } else if (strItem.equals("退市整理板开通")) {
                Bundle d2 = new Bundle();
                // SignProtocol is passed Protocol 0 for this board and 1 for the risk-warning
                // board below.
                d2.putInt("Protocol", 0);
                menu.startScreen(SignProtocol.class, d2);
            } else if (strItem.equals("风险警示板开通")) {
                Bundle d2 = new Bundle();
                d2.putInt("Protocol", 1);
                menu.startScreen(SignProtocol.class, d2);
            } else if (strItem.equals("交易所货币基金")) {
                menu.startScreen(ExFundMenu.class);
            } else if (strItem.equals("电子签约")) {
                // Electronic signing starts through its own start method rather than startScreen.
                ElectronSginMenu.start(menu);
            } else if (strItem.equals("证券账户风险测评")) {
                menu.startScreen(AccountRiskMenu.class);
            }
        } else if (strTitle.equals(ShAndHkTradeMenu.MENU_TITLE)) {
            // Every item in the Shanghai–Hong Kong group is passed by title to
            // ShAndHkTradeMenu.handleMenuItem along with the menu.
            ShAndHkTradeMenu.handleMenuItem(menu, strItem);
        } else if (strTitle.equals("网络投票")) {
            // Any child of the voting group opens the same screen; the item title is not checked.
            menu.startScreen(VoteShareholderMeeting.class);
        } else if (strTitle.equals("系统设置")) {
            // The title compared here ends with a space, so the menu label must carry that
            // trailing space for this item to match.
            if (strItem.equals("超时保护 ")) {
                menu.startScreen(ProtectorForm.class);
            } else if (strItem.equals("修改交易密码")) {
                // Password changes and account switching are delegated to static SetupMenu methods
                // that take the menu as argument.
                SetupMenu.openAccountPass(menu);
            } else if (strItem.equals("修改资金密码")) {
                SetupMenu.openAccountPass2(menu);
            } else if (strItem.equals("切换账号")) {
                SetupMenu.showChangeAccountDialog(menu);
            } else if (strItem.equals("退出")) {
                // Exit goes through TradeMenu.showExitDialog instead of finishing at once.
                menu.showExitDialog();
            }
        }
        // Returning false marks the child click as not consumed, so ExpandableListView goes on
        // with its default handling after the action above.
        return false;
    }
}
