/*
 * Only records the spinner position in the warrant's selectedIndex; nothing is refreshed here, and
 * clearing the selection leaves the last index in place.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 窝轮下拉框的选择监听
 */
final class WarrantSpinnerListener implements AdapterView.OnItemSelectedListener {
  final Warrant warrant;

  WarrantSpinnerListener(Warrant warrant) {
    super();
    this.warrant = warrant;
  }

  public final void onItemSelected(AdapterView<?> adapterView, View view,
      int position, long arg3) {
    warrant.selectedIndex = position;
  }

  public final void onNothingSelected(AdapterView<?> arg0) {
  }

}
