/*
 * Shows the fund accounts and merges their money into the main one, with two request ids over one
 * send helper. handleResponse checks for a missing reply and a refusal before it looks at the id,
 * so both requests report errors the same way. A successful merge reply shows the amount, then
 * asks for the list again.
 */
package com.android.dazhihui.trade.ui;

import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.format.FieldFormatter;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 资金归集: the customer's fund accounts and their money (12092: rows of fund account 1016,
 * currency 1028, available 1079; the first is the main account), refreshed by
 * {@link #refreshButton}; {@link #mergeButton} moves the money of every other account to the main
 * one (12100), then shows the accounts again. Both buttons go through
 * {@link CapitalMergeClickListener}.
 */
public class CapitalMerge extends WindowsManager {

	/**
	 * Any request id other than LIST is handled as the merge.
	 */
	private static final int LIST = 0;
	private static final int MERGE = 1;

	Button refreshButton;
	Button mergeButton;
	TextView accountsView;

	@Override
	public void initScreen() {
		setContentView(R.layout.capital_merge);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("资金归集");
		accountsView = (TextView) findViewById(R.id.merge_accounts);
		refreshButton = (Button) findViewById(R.id.merge_refresh);
		mergeButton = (Button) findViewById(R.id.merge_submit);
		CapitalMergeClickListener l = new CapitalMergeClickListener(this);
		refreshButton.setOnClickListener(l);
		mergeButton.setOnClickListener(l);
		refreshView();
	}

	private void send(String function, int id) {
		// Both requests carry only the function code, with no fields.
		ResponseData r = TradeSession.createRequest(function);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), id);
	}

	/** Asks for the fund accounts. */
	void refreshView() {
		send("12092", LIST);
	}

	/** Moves the money of the other accounts to the main account. */
	void doMerge() {
		send("12100", MERGE);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		if (r == null) {
			showMessage("网络连接超时请重试......");
		} else if (!r.isSuccess()) {
			showMessage(r.getMessage());
		} else if (response.getRequestId() == LIST) {
			StringBuilder text = new StringBuilder("资金账号　币种　可用资金\n");
			for (int i = 0; i < r.getRowCount(); i++) {
				text.append(r.getString(i, "1016")).append(i == 0 ? "(主)" : "").append('　')
						.append(FieldFormatter.format1028(r.getString(i, "1028"))).append('　').append(r.getString(i, "1079"))
						.append('\n');
			}
			accountsView.setText(text.toString());
		} else {
			// The merged amount is read from field 1080 of the first row, and refreshView follows
			// so the list shows the balances after the merge.
			showMessage("资金归集完成，归集金额：" + r.getString(0, "1080"));
			refreshView();
		}
	}
}
