/*
 * Handles a tap on a submenu row of ShAndHkTradeMenu: it reads the row's label text, hands it to
 * the menu's static handler, then closes the menu screen.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinelor.R;

  /**
   * 子菜单的点击事件响应
   */
final class ShAndHkTradeMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  private ShAndHkTradeMenuItemClickListener(ShAndHkTradeMenu menu) {
	this.menu = menu;
  }

  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {   
	String itemText = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();//获取子菜单文字
    ShAndHkTradeMenu.handleMenuItem(menu, itemText);
    // finish runs only after handleMenuItem returns, so the handler still runs against a live
    // menu.
    menu.finish();
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  ShAndHkTradeMenuItemClickListener(ShAndHkTradeMenu menu, byte paramByte) {
    this(menu);
  }

  final ShAndHkTradeMenu menu;
}
