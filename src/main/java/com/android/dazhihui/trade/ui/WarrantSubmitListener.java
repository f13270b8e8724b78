/*
 * Checks the warrant form in order before submitting. An empty code or quantity gives error 0, a
 * code that is not exactly 6 characters gives error 1, and an empty price gives error 2. Only the
 * first failing check is reported; for example, a 5-character code with an empty price gives error
 * 1.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * 窝轮提交按钮的点击监听
 */
final class WarrantSubmitListener implements View.OnClickListener {
  final Warrant warrant;

  WarrantSubmitListener(Warrant warrant) {
    super();
    this.warrant = warrant;
  }

  public final void onClick(View v) {
    // 提交
    // 首先看是否输入了正确合法数据
    if (this.warrant.codeInput.getText().length() == 0
        || this.warrant.quantityInput.getText().length() == 0) {
      warrant.showInputError(0);
    } else {
      if (warrant.codeInput.getText().length() != 6) {
        warrant.showInputError(1);
      } else {
        if (warrant.priceInput.getText().length() == 0) {
          warrant.showInputError(2);
        } else {
          // 验证通过
          warrant.submitWarrant();
        }
      }
    }
  }

}
