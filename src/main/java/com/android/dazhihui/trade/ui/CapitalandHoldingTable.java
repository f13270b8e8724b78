/*
 * On start it sends 11146 (id 0), and that reply's handling sends the first 11104 page (id 1), so
 * the holdings are always asked after the money. The holdings table uses the column titles and
 * keys of dictionary 11105, read once in initScreen. Each 11104 reply fills one page. onPageTurn
 * asks for the page after the last index shown, and onRowClick passes the tapped row's values to
 * TradeText. Replies are told apart only by request id 0 or 1.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.AppState;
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

/**
 * 资金股份: the money (function 11146, one line per currency with the columns of dictionary 11147)
 * above the holdings (11104, a table with the columns of dictionary 11105, paged like
 * {@link HistoryQuiry}); tapping a holding opens its fields in {@link TradeText}.
 */
public class CapitalandHoldingTable extends WindowsManager {

	private TextView moneyView;
	private TableLayoutTrade table;
	private String[] columnNames;
	private String[] columnKeys;

	@Override
	public void initScreen() {
		setContentView(R.layout.capital_holding);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("资金股份");
		moneyView = (TextView) findViewById(R.id.capital_money);
		table = (TableLayoutTrade) findViewById(R.id.capital_table);
		// Falls back to one empty column when the dictionary is absent, so columnNames[0] below
		// always exists. clone gives this screen its own copy of the titles array.
		columnNames = TradeLogin.values11105 == null ? new String[] { "" } : TradeLogin.values11105.clone();
		columnKeys = TradeLogin.keys11105 == null ? new String[] { "" } : TradeLogin.keys11105;
		// The table is reset, given headers and columns, and laid out before any data, in this
		// order.
		table.resetTable();
		table.setHeaders(columnNames);
		table.initColumns();
		table.setLeadHeader(columnNames[0]);
		table.layoutHeaders();
		send(TradeSession.createRequest("11146"), 0);
	}

	private void send(ResponseData request, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** Asks for the holdings from row {@code start} on. */
	private void queryHoldings(int start) {
		// The start row is stored in the table before sending, so the page's rows are placed from
		// there.
		table.setStartIndex(start);
		// 1206 is the first row wanted and 1277 the page size.
		send(TradeSession.createRequest("11104").put("1206", start).put("1277", AppState.defaultPageSize), 1);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// Loading stops on every reply, including failed ones, which tradeReply turns into null.
		table.stopLoading();
		ResponseData data = tradeReply(response);
		if (data == null) {
			return;
		}
		if (response.getRequestId() == 0) {
			StringBuilder text = new StringBuilder();
			// Without dictionary 11147 the money text stays empty, but the holdings are still
			// asked for.
			String[] names = TradeLogin.values11147 == null ? new String[0] : TradeLogin.values11147;
			for (int r = 0; r < data.getRowCount(); r++) {
				for (int k = 0; k < names.length; k++) {
					String v = data.getString(r, TradeLogin.keys11147[k]);
					// Fields of one row are joined by two spaces and rows by a newline; for titles
					// A and B over two rows, the text is "A: x  B: y\nA: z  B: w".
					text.append(k == 0 ? (r == 0 ? "" : "\n") : "  ").append(names[k]).append(": ").append(v == null ? "-" : v);
				}
			}
			moneyView.setText(text);
			queryHoldings(0);
		} else if (data.getRowCount() == 0) {
			table.showMessage("-无记录-");
		} else {
			String[][] rows = new String[data.getRowCount()][columnNames.length];
			int[][] colors = new int[rows.length][columnNames.length];
			for (int n = 0; n < rows.length; n++) {
				for (int m = 0; m < columnNames.length; m++) {
					// Columns without a key show "-", as do missing values; for example, 5 titles
					// with 4 keys leave the last column "-".
					String v = m < columnKeys.length ? data.getString(n, columnKeys[m]) : null;
					rows[n][m] = v == null ? "-" : v.trim();
					// The colour depends only on the column index, so a column has the same colour
					// in every row.
					colors[n][m] = TradeSession.getColumnColor(m);
				}
			}
			// The total row count comes from the reply's 1289.
			table.setTotalCount(data.getInt("1289"));
			table.setColumnKeys(columnKeys);
			table.setData(rows, colors);
			table.applyData();
		}
	}

	/** 3: the next holdings, while there are more. */
	@Override
	public void onPageTurn(int direction) {
		// Only direction 3 loads more; any other direction, or no more rows, just stops the
		// loading indicator.
		if (direction == 3 && table.hasMoreRows()) {
			// The next page starts right after the last row shown; for example, last index 19 asks
			// from row 20.
			queryHoldings(table.getLastIndex() + 1);
		} else {
			table.stopLoading();
		}
	}

	/** The holding tapped, one "\n列名: 值" line per column, in {@link TradeText}. */
	@Override
	public void onRowClick() {
		// Each stored row is the String[] built in handleResponse, so its length equals
		// columnNames.length.
		String[] values = (String[]) table.getRows().get(table.getSelectedRow());
		StringBuilder text = new StringBuilder();
		for (int k = 0; k < values.length; k++) {
			// Every line, the first included, begins with a newline.
			text.append("\n").append(columnNames[k]).append(": ").append(values[k]);
		}
		Bundle extras = new Bundle();
		extras.putString("str", text.toString());
		startScreen(TradeText.class, extras);
	}
}
