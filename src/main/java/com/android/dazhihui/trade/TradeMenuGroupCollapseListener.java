package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableGroupItem;

// 交易菜单 - 分组收起监听器
final class TradeMenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final TradeMenu menu;

    TradeMenuGroupCollapseListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public final void onGroupCollapse(int i) {
        // expandedGroups holds the indexes of expanded groups: expand adds an index, collapse
        // removes it.
        if (TradeMenu.expandedGroups.contains(i)) {
            TradeMenu.expandedGroups.remove(i);
        }
        ((ExpandableGroupItem) menu.groups.get(i)).collapse();
    }
}
