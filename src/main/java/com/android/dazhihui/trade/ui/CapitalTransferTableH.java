package com.android.dazhihui.trade.ui;

/**
 * 历史调拨流水 (screenId 3123, as the menus start it): the moves between the fund accounts over the
 * date range of the two fields, the {@link HistoryQuiry} that sends function 12098 with dates
 * (columns of dictionary 12099).
 */
public class CapitalTransferTableH extends HistoryQuiry {
}
