/*
 * Lists the orders that can be cancelled and cancels one at a time. The LIST reply fills rows and
 * the table with the same values. onRowClick maps the table's selected index into rows and asks to
 * confirm, and cancelOrder sends that order's number under CANCEL. While cancelStatus differs from
 * AppState.defaultCancelStatus, further picks are ignored. The CANCEL reply's dialog listeners are
 * handed this screen, and clearCancelList, resetCancelState and loadCancelData are what it offers
 * to reset and reload.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableControl;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.prinelor.R;

/**
 * 委托撤单: the orders that can still be cancelled (11124; columns of the login's dictionary 11125)
 * in a {@link TableControl} on {@code canceltable_layout}, as NewStocks shows its list. A row is
 * picked by a tap or the 撤单 button, confirmed, and cancelled (11114 with the order number 1042);
 * the result shows in a dialog whose button ({@link CancelTableConfirmListener}) and cancel
 * ({@link CancelTableCancelListener}) both reload the list.
 */
public class CancelTable extends WindowsManager {

	/**
	 * Request ids that tell the list reply from the cancel reply in handleResponse.
	 */
	private static final int LIST = 0;
	private static final int CANCEL = 1;

	TableControl cancelTableView;
	/** 0 (the default): nothing under way; 1: a cancel was sent and its result is awaited. */
	int cancelStatus = AppState.defaultCancelStatus;
	/** The rows shown; the first column keys are those of {@link TradeLogin#keys11125}. */
	String[][] rows;
	/** The row picked for cancelling, or -1. */
	int chosen = -1;

	@Override
	public void initScreen() {
		setContentView(R.layout.canceltable_layout);
		setTitle("委托撤单");
		cancelTableView = new TableControl(this);
		cancelTableView.setHeaders(TradeLogin.values11125);
		((FrameLayout) findViewById(R.id.canceltable_framelayout)).addView(cancelTableView);
		Button cancel = (Button) findViewById(R.id.cancel_btn);
		cancel.setText("撤单");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRowClick();
			}
		});
		loadCancelData();
	}

	/** Asks for the orders that can be cancelled. */
	void loadCancelData() {
		// Asks from row 0 for up to 100 rows, the paging fields ShAndHkQuiry also uses. This
		// screen never asks for a further page.
		ResponseData r = TradeSession.createRequest("11124").put("1206", "0").put("1277", "100");
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), LIST);
	}

	void clearCancelList() {
		// rows goes null along with the table's rows, so onRowClick finds nothing to pick.
		rows = null;
		cancelTableView.clearRows();
	}

	void resetCancelState() {
		chosen = -1;
	}

	/** The chosen row (a tap on the table or the 撤单 button): asks to confirm its cancel. */
	@Override
	public void onRowClick() {
		int i = cancelTableView.getSelectedIndex();
		// Ignored when no list is loaded, the table has no valid selection, or a cancel is still
		// waiting for its result. rows is null for an empty list, so an empty table can never be
		// picked.
		if (rows == null || i < 0 || i >= rows.length || cancelStatus != AppState.defaultCancelStatus) {
			return;
		}
		chosen = i;
		StringBuilder text = new StringBuilder();
		// Titles and cells are paired by position, which relies on each row having one cell per
		// 11125 key, as handleResponse builds them.
		for (int j = 0; j < TradeLogin.values11125.length; j++) {
			text.append(TradeLogin.values11125[j]).append("：").append(rows[i][j]).append('\n');
		}
		dialog = new AlertDialog.Builder(this).setTitle("你确认撤销此委托？").setMessage(text.toString())
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cancelOrder();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	void cancelOrder() {
		// The order-number column is found by the position of 1042 in keys11125, the same order
		// the cells were filled in.
		String number = rows[chosen][java.util.Arrays.asList(TradeLogin.keys11125).indexOf("1042")];
		// Set before sending, so a second pick during the request is ignored by onRowClick.
		cancelStatus = 1;
		ResponseData r = TradeSession.createRequest("11114").put("1042", number);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), CANCEL);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// A missing or empty reply becomes null, and each branch reports it as a timeout.
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		if (response.getRequestId() == LIST) {
			if (r == null) {
				showMessage("网络连接超时请重试......");
			} else if (!r.isSuccess()) {
				showMessage(r.getMessage());
			} else {
				int n = r.getRowCount();
				String[] keys = TradeLogin.keys11125;
				String[][] values = new String[n][keys.length];
				int[][] colors = new int[n][keys.length];
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < keys.length; j++) {
						String v = r.getString(i, keys[j]);
						// Missing fields become "", so neither the confirm text nor the table
						// holds null cells.
						values[i][j] = v == null ? "" : v;
						colors[i][j] = TradeSession.getColumnColor(j);
					}
				}
				// An empty list stores null rows and clears the table, which also stops
				// onRowClick.
				rows = n == 0 ? null : values;
				cancelTableView.setColumnTypes(keys);
				if (n == 0) {
					cancelTableView.clearRows();
				} else {
					cancelTableView.setRows(values, colors);
				}
				cancelTableView.postInvalidate();
			}
		} else if (response.getRequestId() == CANCEL) {
			// A timeout cannot tell whether the cancel went through, hence the advice to check the
			// orders. Success shows a fixed text; a refusal shows the server's message.
			String text = r == null ? "网络连接超时，请查询委托确认撤单是否成功。" : r.isSuccess() ? "撤单请求已提交。" : r.getMessage();
			dialog = new AlertDialog.Builder(this).setMessage(text)
					.setPositiveButton(R.string.confirm, new CancelTableConfirmListener(this))
					.setOnCancelListener(new CancelTableCancelListener(this)).show();
		}
	}
}
