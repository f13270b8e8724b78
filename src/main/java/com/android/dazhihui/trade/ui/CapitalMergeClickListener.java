/*
 * Routes clicks from the capital merge screen: the refresh button redraws the view, the merge
 * button starts the merge, and any other view is ignored.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * 资金合并界面的按钮点击监听
 */
final class CapitalMergeClickListener implements View.OnClickListener {
  final CapitalMerge merge;

  CapitalMergeClickListener(CapitalMerge merge) {
    super();
    this.merge = merge;
  }

  public final void onClick(View v) {
    if (v == merge.refreshButton) {
      merge.refreshView();
    } else if (v == merge.mergeButton) {
      merge.doMerge();
    }

  }

}
