/*
 * One watch-list entry: market 0 for SZ, 1 for SH, -1 unrecognised, plus the code.
 */
package com.android.dazhihui.trade;

/**
 * 自选股实体类
 */
public final class StockItem {
  public int market;
  public String code;
}
