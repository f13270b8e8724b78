/*
 * Adds each expanded group's index to the static TradeMenu.expandedGroups; the collapse listener
 * removes it, so the collection tracks open groups.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

// 交易菜单 - 分组展开监听器
final class TradeMenuGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final TradeMenu menu;

    TradeMenuGroupExpandListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public final void onGroupExpand(int i) {
        TradeMenu.expandedGroups.add(i);
    }
}
