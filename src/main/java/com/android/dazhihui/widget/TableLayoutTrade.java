package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** The paged table of a trade query: headers, rows of field values, the row chosen. */
public class TableLayoutTrade extends View {

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// GAP: issues 6-7 (trade queries): every member below: the table's headers, rows, paging,
	// the row chosen and its drawing.

	public void stopLoading() {
	}

	public void showMessage(String message) {
	}

	public void resetTable() {
	}

	public void setHeaders(String[] headers) {
	}

	public void initColumns() {
	}

	public void setLeadHeader(String header) {
	}

	public void layoutHeaders() {
	}

	public void setTotalCount(int count) {
	}

	public void setStartIndex(int index) {
	}

	public void setColumnKeys(String[] keys) {
	}

	public void setData(String[][] rows, int[][] colors) {
	}

	public void applyData() {
	}

	public int getRowCount() {
		return 0;
	}

	public void trimFront() {
	}

	public void trimBack() {
	}

	public void clearRows() {
	}

	public int getFirstIndex() {
		return 0;
	}

	public int getLastIndex() {
		return 0;
	}

	public boolean hasMoreRows() {
		return false;
	}

	public List getRows() {
		return null;
	}

	public int getSelectedRow() {
		return -1;
	}
}
