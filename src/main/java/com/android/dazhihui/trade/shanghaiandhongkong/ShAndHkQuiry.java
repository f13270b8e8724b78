/*
 * Shows the 沪港通 order or trade list of a date range in a paged table. initScreen picks the columns
 * and title by screenId and the today extra, fills the date fields through resetQuery, resets
 * paging and sends the first page. Every query goes out under request id 2, and handleResponse
 * fills the table from the reply. The fields startIndex, pageSize and lastIndex are shared by
 * sendQuery, handleResponse and onPageTurn: they decide which rows are asked for and which end of
 * the table is trimmed afterwards.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

/**
 * The 沪港通 orders (screenId {@link #ENTRUSTS}, 12820, columns of dictionary 12821) or trades
 * ({@link #BARGAINS}, 12822, dictionary 12823) of a date range (1022 start, 1023 end, yyyyMMdd;
 * extra "today": both today, else the last 30 days), a page at a time (1206 first row, 1277
 * rows; the reply's 1289 is the total). A refused query shows its reason in the query tip, whose
 * 确认 and back key drop the table and 取消 puts the default dates back; a reply that never came
 * offers to send the query again.
 */
public class ShAndHkQuiry extends WindowsManager {

	/**
	 * Both values are screenIds that ShAndHkTradeMenu.handleMenuItem hands in. They are also sent
	 * as the query's function code, because sendQuery builds its request from
	 * String.valueOf(screenId).
	 */
	static final int ENTRUSTS = 12820;
	static final int BARGAINS = 12822;

	CustomTitle titleBar;
	EditText startDateEdit;
	EditText endDateEdit;
	TableLayoutTrade tableView;
	/**
	 * Set once in initScreen from ShAndHkTradeMenu's static arrays. A later setDictionary call
	 * replaces the menu's fields but not these references, and with no dictionary yet they are the
	 * one-element blank defaults.
	 */
	private String[] columnNames;
	private String[] columnKeys;
	private boolean today;

	/**
	 * Date parts in the form DatePickerDialog takes them: the month is 0-based, so an MM of 03 is
	 * held as 2, and the update methods add 1 back when writing yyyyMMdd.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	/** Number of queries asked for with the 查询 button. */
	int pageIndex;

	/**
	 * Rows asked for per query, sent as 1277. resetPaging recomputes it from the screen height,
	 * and onPageTurn sets it to 10 until the next resetPaging.
	 */
	private int pageSize = AppState.defaultPageSize;
	/**
	 * lastIndex keeps the startIndex of the last reply that had rows, so handleResponse can tell a
	 * forward page from a backward one.
	 */
	private int startIndex;
	private int lastIndex;
	private int recordCount;
	private int totalCount;

	@Override
	public void initScreen() {
		setContentView(R.layout.shhk_quiry);
		// The today extra picks both the title (a 当日 or 历史 entry) and, in resetQuery, whether the
		// start date is today or 30 days back.
		today = savedState.getBoolean("today", false);
		columnNames = screenId == BARGAINS ? ShAndHkTradeMenu.bargainHeaders : ShAndHkTradeMenu.entrustHeaders;
		columnKeys = screenId == BARGAINS ? ShAndHkTradeMenu.bargainKeys : ShAndHkTradeMenu.entrustKeys;
		titleBar = (CustomTitle) findViewById(R.id.shhk_quiry_title);
		titleBar.setTitleText(screenId == BARGAINS ? (today ? ShAndHkTradeMenu.ITEM_4 : ShAndHkTradeMenu.ITEM_6)
				: (today ? ShAndHkTradeMenu.ITEM_3 : ShAndHkTradeMenu.ITEM_5));
		startDateEdit = (EditText) findViewById(R.id.shhk_quiry_start);
		endDateEdit = (EditText) findViewById(R.id.shhk_quiry_end);
		tableView = (TableLayoutTrade) findViewById(R.id.shhk_quiry_table);
		tableView.setHeaders(columnNames);
		tableView.initColumns();
		tableView.setLeadHeader(columnNames[0]);
		tableView.layoutHeaders();
		startDateEdit.setOnClickListener(new QuiryOpenStartDateListener(this));
		endDateEdit.setOnClickListener(new QuiryOpenEndDateListener(this));
		((Button) findViewById(R.id.shhk_quiry_button)).setOnClickListener(new QuiryQueryListener(this));
		// This order is needed: sendQuery reads the dates straight from the two EditTexts, and
		// resetPaging sets the startIndex and pageSize it sends.
		resetQuery();
		resetPaging();
		sendQuery();
	}

	/** The default dates: today, or the last 30 days. */
	void resetQuery() {
		setDates(today ? TradeSession.dateOffset(0) : TradeSession.dateOffset(-30), TradeSession.dateOffset(0));
	}

	/**
	 * Expects two yyyyMMdd strings of at least 8 characters: substring throws on shorter text and
	 * parseInt on non-digits. The parsed parts are then written back into both fields in the
	 * padded form.
	 */
	private void setDates(String start, String end) {
		startYear = Integer.parseInt(start.substring(0, 4));
		startMonth = Integer.parseInt(start.substring(4, 6)) - 1;
		startDay = Integer.parseInt(start.substring(6, 8));
		endYear = Integer.parseInt(end.substring(0, 4));
		endMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		endDay = Integer.parseInt(end.substring(6, 8));
		updateStartDate();
		updateEndDate();
	}

	/** Writes the start date into its field as yyyyMMdd. */
	void updateStartDate() {
		// %02d keeps single-digit months and days two wide, so the field always holds the 8-digit
		// form that is sent as 1022 or 1023.
		startDateEdit.setText(String.format("%04d%02d%02d", startYear, startMonth + 1, startDay));
	}

	void updateEndDate() {
		endDateEdit.setText(String.format("%04d%02d%02d", endYear, endMonth + 1, endDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the start picker and 1 the end picker, each seeded with the current
		// parts; any other id gets no dialog.
		if (id == 0) {
			return new DatePickerDialog(this, new QuiryStartDateListener(this), startYear, startMonth, startDay);
		} else if (id == 1) {
			return new DatePickerDialog(this, new QuiryEndDateListener(this), endYear, endMonth, endDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		// A managed dialog is created only once per id, so this re-seeds the picker each time it
		// is shown, for example after resetQuery has changed the parts.
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(id == 0 ? startYear : endYear, id == 0 ? startMonth : endMonth, id == 0 ? startDay : endDay);
		}
	}

	/** 0: a date is missing, 1: a date is not 8 digits, 2: the start is after the end. */
	void showDateError(int code) {
		if (code == 0) {
			showMessage("　　起始日期和结束日期都必须填写。");
		} else if (code == 1) {
			showMessage("　　起始日期、结束日期未填写完整。");
		} else {
			showMessage("　　起始日期,不能比结束日期晚。");
		}
	}

	/** A new query: the rows shown go and the first page of the dates in the fields is asked for. */
	void clearRecords() {
		// The old rows go before the query, so rows of the previous range never mix with the new
		// reply, and resetPaging makes the query start at row 0.
		tableView.clearRows();
		tableView.resetTable();
		tableView.postInvalidate();
		clearAll();
		resetPaging();
		sendQuery();
	}

	/** Forgets the rows of the last reply. */
	void clearAll() {
		recordCount = 0;
		totalCount = 0;
	}

	/** Back to the first page, as many rows as fit under the dates. */
	void resetPaging() {
		startIndex = 0;
		lastIndex = 0;
		// Integer division: a contentHeight of 800 and a rowHeight of 40 give 20 - 2 = 18 rows.
		// Math.max keeps at least 1 when fewer than three rows fit.
		pageSize = Math.max(1, AppState.contentHeight / AppState.rowHeight - 2);
	}

	/** Asks for the page at {@link #startIndex} of the dates in the fields. */
	void sendQuery() {
		// The dates are taken from the fields as they show them, not from the year/month/day
		// parts.
		ResponseData request = TradeSession.createRequest(String.valueOf(screenId)).put("1022", startDateEdit.getText().toString())
				.put("1023", endDateEdit.getText().toString()).put("1206", startIndex).put("1277", pageSize).put("2315", "3");
		RequestItem[] items = { new RequestItem(request.toBytes()) };
		// Request id 2 is the only id handleResponse accepts; replies under any other id are
		// dropped.
		sendRequest(new NetworkRequest(items, 21000, screenId), 2);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		if (response.getRequestId() != 2) {
			return;
		}
		// No items means no reply came; it returns before parsing, so the table keeps what it
		// showed.
		if (items == null) {
			dialog = new AlertDialog.Builder(this).setMessage("　　网络连接超时，请重试!")
					.setPositiveButton("重试", new ShAndHkQuiryDialogListener(this)).show();
			return;
		}
		ResponseData data = ResponseData.parse(items[0].getData());
		if (!data.isSuccess()) {
			AlertDialog tip = new AlertDialog.Builder(this).setMessage(data.getMessage())
					.setPositiveButton("确认", new QuiryConfirmListener(this)).setNegativeButton("取消", new QuiryDismissListener(this))
					.create();
			tip.setOnCancelListener(new QuiryCancelListener(this));
			tip.show();
			dialog = tip;
			return;
		}
		// An empty page returns before totalCount is read and before lastIndex is updated, so the
		// next reply is compared with the last page that had rows.
		recordCount = data.getRowCount();
		if (recordCount == 0) {
			tableView.showMessage("-无记录-");
			tableView.postInvalidate();
			return;
		}
		totalCount = data.getInt("1289");
		// Rows are as wide as the titles. When the dictionary has fewer keys than titles the extra
		// cells are null, and each cell takes its column's colour by position.
		String[][] rows = new String[recordCount][columnNames.length];
		int[][] colors = new int[recordCount][columnNames.length];
		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < columnNames.length; j++) {
				rows[i][j] = j < columnKeys.length ? data.getString(i, columnKeys[j]) : null;
				colors[i][j] = TradeSession.getColumnColor(j);
			}
		}
		tableView.setTotalCount(totalCount);
		tableView.setStartIndex(startIndex);
		tableView.setColumnKeys(columnKeys);
		tableView.setData(rows, colors);
		tableView.setResponse(data);
		tableView.applyData();
		// Trims by paging direction. Paging forward drops front rows only once the table holds 50
		// or more; paging back always trims the back; the first reply, with both indexes at 0,
		// trims nothing. For example, startIndex 20 after lastIndex 10 with 55 rows shown calls
		// trimFront.
		if (startIndex > lastIndex && tableView.getRowCount() >= 50) {
			tableView.trimFront();
		} else if (startIndex < lastIndex) {
			tableView.trimBack();
		}
		lastIndex = startIndex;
	}

	@Override
	public void onPageTurn(int direction) {
		// Direction 2 asks for the 10 rows before the table's first one, clamped at 0, so a first
		// index of 4 gives startIndex 0. Nothing is sent when startIndex is already 0. Direction 3
		// continues from the row after the table's last one, and only when it has rows and reports
		// more.
		if (direction == 2 && startIndex != 0) {
			showTip(loadingTip);
			pageSize = 10;
			startIndex = Math.max(0, tableView.getFirstIndex() - pageSize);
			sendQuery();
		} else if (direction == 3 && tableView.getRows() != null && tableView.hasMoreRows()) {
			showTip(loadingTip);
			startIndex = tableView.getLastIndex() + 1;
			pageSize = 10;
			sendQuery();
		}
	}

	@Override
	public void refreshScreen() {
		tableView.postInvalidate();
	}
}
