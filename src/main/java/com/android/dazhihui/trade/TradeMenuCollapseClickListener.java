/*
 * Collapses the group at the top of the list: the first visible flat position becomes a packed
 * position, and its group is collapsed, whether that row is a header or a child.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

// 交易菜单 - 收起当前可见分组
final class TradeMenuCollapseClickListener implements View.OnClickListener {
    final TradeMenu menu;

    TradeMenuCollapseClickListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public final void onClick(View view) {
        int i = ExpandableListView.getPackedPositionGroup(this.menu.listView.getExpandableListPosition(this.menu.listView.getFirstVisiblePosition()));
        this.menu.listView.collapseGroup(i);
    }
}
