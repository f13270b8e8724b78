/*
 * Caches a row's four text views and vote button; VoteShareholderAdapter keeps it as the row's tag
 * so recycled rows skip the lookups.
 */
package com.android.dazhihui.trade.ui;

import android.widget.Button;
import android.widget.TextView;

/**
 * 股东大会列表项的视图缓存
 */
final class ViewHolder {
  final VoteShareholderAdapter adapter;
  TextView serialText, nameText, amountText, countText;
  Button voteButton;

  private ViewHolder(VoteShareholderAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  ViewHolder(VoteShareholderAdapter adapter, byte b) {
    this(adapter);
  }
}
