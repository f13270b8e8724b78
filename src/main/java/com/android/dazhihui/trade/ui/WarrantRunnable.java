/*
 * Carries a code fixed at construction and queries the warrant for it whenever run is called.
 */
package com.android.dazhihui.trade.ui;

/**
 * 按给定代码查询窝轮的任务
 */
final class WarrantRunnable implements Runnable {
  final Warrant warrant;
  private final String code;

  WarrantRunnable(Warrant warrant, String code) {
    super();
    this.warrant = warrant;
    this.code = code;
  }

  public final void run() {
    warrant.queryWarrant(code);
  }

}
