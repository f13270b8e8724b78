/*
 * Passes the clicked row's child_tv text to selectItem, so the menu choice is keyed by the
 * displayed label rather than the position; each row's layout must contain child_tv.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinelor.R;

/**
 * 菜单列表项的点击监听
 */
final class YuanTianLiItemClickListener implements AdapterView.OnItemClickListener {
  final YuanTianLiMenu menu;

  YuanTianLiItemClickListener(YuanTianLiMenu menu) {
    super();
    this.menu = menu;
  }

  public final void onItemClick(AdapterView<?> arg0, View view, int arg2,
      long arg3) {
    TextView textView = (TextView) view.findViewById(R.id.child_tv);
    String content = textView.getText().toString();

    menu.selectItem(content);
  }
}
