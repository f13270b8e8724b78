/*
 * Tracks the warrant code field: at exactly 6 characters the code is stored and the view
 * refreshed; any other length clears the name, the price and the price-limit text.
 */
package com.android.dazhihui.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 代码输入框的文本变化监听
 */
final class WarrantTextWatcher implements TextWatcher {
  final Warrant warrant;

  WarrantTextWatcher(Warrant warrant) {
    super();
    this.warrant = warrant;
  }

  public final void afterTextChanged(Editable editable) {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before,
      int count) {
    if (s.length() == 6) {
      // 代码输入满6位时记下代码并刷新
      warrant.warrantCode = s.toString();
      warrant.refreshView();
    } else {
      warrant.clearWarrantName();
      warrant.clearWarrantPrice();
      // Clearing covers lengths above 6 too, so a 7-character paste also empties these fields.
      warrant.priceInput.setText("");
      warrant.warrantNameView.setText("");
      warrant.priceLimitView.setText("");
    }
  }

}
