/*
 * Shows the bank-transfer history in a table. initScreen builds the table columns from the login's
 * 11907 dictionary, fills the currency and direction spinners, fills the date fields from the
 * session's range when dates are used, and sends the first query straight away. Listeners and date
 * pickers use the static helpers to read the spinners and fields, clear the table and block a
 * second query before prepareQuery runs again. handleResponse reopens querying, marks the screen
 * initialized, and turns the reply's rows into cells in keys11907 order, or shows an error or the
 * no-record text.
 */
package com.android.dazhihui.trade.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

import java.util.Locale;

/**
 * 转账查询: the bank transfers (11906; columns of the login's dictionary 11907) of the currency
 * chosen ({@link TransferQuirySelectListener} queries again) and the direction chosen (read when
 * querying; {@link TransferQuiryEmptyListener}). When {@link #queryMode} is "1" the query also
 * takes the date range of the two fields (pickers on tap, {@link TransferQuiryQueryListener}
 * checks them); otherwise the date row is hidden and every transfer is asked.
 */
public class TransferQuiry extends WindowsManager {
	/** The login's 1403: "1" asks the query by date range. */
	public static String queryMode = "1";

	static final String[] CURRENCIES = { "人民币", "美元", "港币" };
	static final String[] DIRECTIONS = { "全部", "银行转证券", "证券转银行" };

	/**
	 * Months are kept zero-based, as DatePickerDialog takes them; date() adds one back when
	 * formatting.
	 */
	int startYear, startMonth, startDay, endYear, endMonth, endDay;
	EditText startDateEdit;
	EditText endDateEdit;
	/** False while a query from the 查询 button is awaited. */
	boolean canQuery = true;
	/** Set once the first query has come back: from then on a new currency queries again. */
	boolean initialized;
	TableLayoutTrade table;
	Spinner currencySpinner;
	Spinner typeSpinner;
	int currencyIndex;
	String startDate = "";
	String endDate = "";

	@Override
	public void initScreen() {
		setContentView(R.layout.transfer_quiry);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("转账查询");
		startDateEdit = (EditText) findViewById(R.id.transfer_quiry_start);
		endDateEdit = (EditText) findViewById(R.id.transfer_quiry_end);
		table = (TableLayoutTrade) findViewById(R.id.transfer_quiry_table);
		// With no dictionary a one-element header array is used, so headers[0] below never fails.
		String[] headers = TradeLogin.values11907 == null ? new String[] { "" } : TradeLogin.values11907;
		table.resetTable();
		table.setHeaders(headers);
		table.initColumns();
		table.setLeadHeader(headers[0]);
		table.layoutHeaders();
		table.setColumnKeys(TradeLogin.keys11907);
		currencySpinner = (Spinner) findViewById(R.id.transfer_quiry_currency);
		currencySpinner.setAdapter(adapter(CURRENCIES));
		currencySpinner.setOnItemSelectedListener(new TransferQuirySelectListener(this));
		typeSpinner = (Spinner) findViewById(R.id.transfer_quiry_type);
		typeSpinner.setAdapter(adapter(DIRECTIONS));
		typeSpinner.setOnItemSelectedListener(new TransferQuiryEmptyListener(this));
		findViewById(R.id.transfer_quiry_query).setOnClickListener(new TransferQuiryQueryListener(this));
		// The session's dates are cut by position: characters 0–4 are the year, 4–6 the month
		// (made zero-based by subtracting one) and 6–8 the day. A string shorter than eight
		// characters makes substring throw.
		if ("1".equals(queryMode)) {
			String start = TradeSession.startDate();
			String end = TradeSession.endDate();
			startYear = Integer.parseInt(start.substring(0, 4));
			startMonth = Integer.parseInt(start.substring(4, 6)) - 1;
			startDay = Integer.parseInt(start.substring(6, 8));
			endYear = Integer.parseInt(end.substring(0, 4));
			endMonth = Integer.parseInt(end.substring(4, 6)) - 1;
			endDay = Integer.parseInt(end.substring(6, 8));
			// The fields are written first and then read back, so startDate and endDate hold
			// exactly the formatted text that the first query sends.
			showStartDate(this);
			showEndDate(this);
			readDates(this);
			startDateEdit.setOnClickListener(new TransferQuiryBeginDialogListener(this));
			endDateEdit.setOnClickListener(new TransferQuiryEndDialogListener(this));
		} else {
			findViewById(R.id.transfer_quiry_dates).setVisibility(View.GONE);
		}
		// The first query goes out at once with the spinners' first positions; currencyIndex is
		// still 0 here.
		prepareQuery();
	}

	private ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	private static String date(int year, int month, int day) {
		// Locale.US keeps the digits ASCII on any device locale, and the padding gives eight
		// digits. For example, year 5, month index 0 and day 7 give 00050107.
		return String.format(Locale.US, "%04d%02d%02d", year, month + 1, day);
	}

	/** The start date picked is written into its field. */
	static void showStartDate(TransferQuiry q) {
		q.startDateEdit.setText(date(q.startYear, q.startMonth, q.startDay));
	}

	/** The end date picked is written into its field. */
	static void showEndDate(TransferQuiry q) {
		q.endDateEdit.setText(date(q.endYear, q.endMonth, q.endDay));
	}

	/** The currency chosen. */
	static void readCurrency(TransferQuiry q) {
		q.currencyIndex = q.currencySpinner.getSelectedItemPosition();
	}

	/** The rows of the last query go before another. */
	static void clearTable(TransferQuiry q) {
		// The rows are dropped and the table reset, so the old records are gone while the next
		// query is pending.
		q.table.clearRows();
		q.table.resetTable();
	}

	/** The keyboard goes away before a query. */
	static void hideKeyboard(TransferQuiry q) {
		InputMethodManager im = (InputMethodManager) q.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			// The start field's window token stands for the whole window. A missing input service
			// is skipped.
			im.hideSoftInputFromWindow(q.startDateEdit.getWindowToken(), 0);
		}
	}

	/** The dates of the two fields are those the query takes. */
	static void readDates(TransferQuiry q) {
		q.startDate = q.startDateEdit.getText().toString();
		q.endDate = q.endDateEdit.getText().toString();
	}

	/** No second query from the button until this one is answered. */
	static void blockQuery(TransferQuiry q) {
		q.canQuery = false;
	}

	/** 0: a date is empty; 1: a date is not 8 digits; 2: the start is after the end. */
	void showError(int kind) {
		showMessage(kind == 0 ? "　　起始日期和结束日期都必须填写。" : kind == 1 ? "　　起始日期、结束日期未填写完整。" : "　　起始日期,不能比结束日期晚。");
	}

	/** Asks for the transfers of the currency, direction and (queryMode "1") dates chosen. */
	void prepareQuery() {
		// Direction 0 (全部) sends an empty 1026. Positions 1 and 2 send "0" and "1", so 证券转银行 at
		// position 2 sends "1".
		int type = typeSpinner.getSelectedItemPosition();
		ResponseData r = TradeSession.createRequest("11906").put("1028", String.valueOf(currencyIndex))
				.put("1026", type <= 0 ? "" : String.valueOf(type - 1));
		// Dates are sent only in mode "1"; otherwise startDate and endDate stay empty and are left
		// out.
		if ("1".equals(queryMode)) {
			r.put("1022", startDate).put("1023", endDate);
		}
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens on the stored year, zero-based month and day. Any other id returns
		// null, so no dialog is shown.
		if (id == 0) {
			DatePickerDialog d = new DatePickerDialog(this, new TransferQuiryStartDateListener(this), startYear, startMonth, startDay);
			d.setTitle("请选择开始日期");
			return d;
		} else if (id == 1) {
			DatePickerDialog d = new DatePickerDialog(this, new TransferQuiryEndDateListener(this), endYear, endMonth, endDay);
			d.setTitle("请选择结束日期");
			return d;
		}
		return null;
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// Every reply, failed or not, stops the loading indicator, reopens the 查询 button and sets
		// initialized, so a later currency change queries again.
		table.stopLoading();
		canQuery = true;
		initialized = true;
		RequestItem[] items = response.getItems();
		// A reply with no items is handled like a timeout.
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		if (r == null) {
			showMessage("网络连接超时请重试......");
			return;
		} else if (!r.isSuccess()) {
			showMessage(r.getMessage());
			return;
		}
		int n = r.getRowCount();
		// An empty result only shows the no-record text; the rows in the table are not cleared on
		// this path.
		if (n == 0) {
			table.showMessage("-无记录-");
			return;
		}
		String[] keys = TradeLogin.keys11907;
		// Each row gets one cell per key in keys11907. A missing value shows "-", and each cell's
		// colour comes from TradeSession by its column index.
		String[][] rows = new String[n][keys.length];
		int[][] colors = new int[n][keys.length];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < keys.length; j++) {
				String v = r.getString(i, keys[j]);
				rows[i][j] = v == null ? "-" : v;
				colors[i][j] = TradeSession.getColumnColor(j);
			}
		}
		// The table starts again at row 0 with the full count n before the new data is applied.
		table.clearRows();
		table.setTotalCount(n);
		table.setStartIndex(0);
		table.setData(rows, colors);
		table.applyData();
	}
}
