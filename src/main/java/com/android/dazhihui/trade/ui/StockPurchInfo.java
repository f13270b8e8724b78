/*
 * Holds one new issue's values as strings, filled and read through NewStockPurch, the instance
 * kept in outer.
 */
package com.android.dazhihui.trade.ui;

/**
 * 新股申购信息: the row of the issue chosen in {@link NewStocks}, in the order of its columns.
 */
final class StockPurchInfo {

	final NewStockPurch outer;
	/** 证券名称 */
	String stockName;
	/** 申购代码 */
	String stockCode;
	/** 发行价格 */
	String issuePrice;
	/** 发行数量 */
	String issueQuantity;
	/** 申购日期 */
	String purchaseDate;
	/** 发行市盈率 */
	String peRatio;
	/** 申购上限 */
	String purchaseLimit;
	/** 上市日期 */
	String listingDate;

	StockPurchInfo(NewStockPurch purch) {
		outer = purch;
	}
}
