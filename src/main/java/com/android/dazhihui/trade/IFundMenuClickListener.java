/*
 * Routes taps on the fund menu to IFundEntrust or IFundAtone, but only once the trade session is
 * logged in.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.IFundAtone;
import com.android.dazhihui.trade.ui.IFundEntrust;

/**
 * 基金主菜单
 */
final class IFundMenuClickListener implements AdapterView.OnItemClickListener {
  final IFundMenu menu;

  IFundMenuClickListener(IFundMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int pos, long id) {
    // Without a login, the tap only prompts for one and no screen opens.
    if (!TradeSession.isLoggedIn()) {
      TradeSession.promptLogin(menu);
      return;
    }
    Bundle bd = null;
    switch (pos) {
    // Rows 0 and 1 open the same IFundEntrust screen and differ only by screenId 2 or 0. Row 2
    // opens IFundAtone with no bundle, and other rows do nothing.
    case 0:
      bd = new Bundle();
      bd.putInt("screenId", 2);
      menu.startScreen(IFundEntrust.class, bd);
      break;
    case 1:
      bd = new Bundle();
      bd.putInt("screenId", 0);
      menu.startScreen(IFundEntrust.class, bd);
      break;
    case 2:
      menu.startScreen(IFundAtone.class);
      break;
    }
  }

}
