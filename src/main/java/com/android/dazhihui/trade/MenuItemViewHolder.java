/*
 * Holds a TradeMenuAdapter row's two text views in the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.android.dazhihui.trade;

import android.widget.TextView;

// 菜单项视图持有类
final class MenuItemViewHolder {

    TextView titleView;

    TextView subtitleView;
    final TradeMenuAdapter adapter;

    MenuItemViewHolder(TradeMenuAdapter submenuAdapter) {
        this.adapter = submenuAdapter;
    }
}
