/*
 * Opens the HistoryQuiry screen for the tapped row of the history menu, passing a screenId that is
 * chosen by the row position.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.ui.HistoryQuiry;

final class HistoryMenuClickListener implements AdapterView.OnItemClickListener {
  final HistoryMenu menu;

  HistoryMenuClickListener(HistoryMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int pos, long id) {
    // Positions 0 to 5 map to screen ids 11142, 11136, 11150, 11148, 12024 and 11152, and any
    // other position starts nothing. Each case builds its own Bundle, so a change to one row
    // cannot leak into another.
    switch (pos) {
    case 0:
      Bundle bd0 = new Bundle();
      bd0.putInt("screenId", 11142);
      menu.startScreen(HistoryQuiry.class, bd0);
      break;
    case 1:
      Bundle bd1 = new Bundle();
      bd1.putInt("screenId", 11136);
      menu.startScreen(HistoryQuiry.class, bd1);
      break;
    case 2:
      Bundle bd2 = new Bundle();
      bd2.putInt("screenId", 11150);
      menu.startScreen(HistoryQuiry.class, bd2);
      break;
    case 3:
      Bundle bd3 = new Bundle();
      bd3.putInt("screenId", 11148);
      menu.startScreen(HistoryQuiry.class, bd3);
      break;
    case 4:
      Bundle bd4 = new Bundle();
      bd4.putInt("screenId", 12024);
      menu.startScreen(HistoryQuiry.class, bd4);
      break;
    case 5:
      Bundle bd5 = new Bundle();
      bd5.putInt("screenId", 11152);
      menu.startScreen(HistoryQuiry.class, bd5);
      break;
    }
  }
}
