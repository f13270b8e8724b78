/*
 * Request id 0 is the contract list: each row is labelled signed or unsigned, and the list is kept
 * in contracts. Id 1 is the text of the tapped contract, shown in a dialog whose buttons depend on
 * that row's 1099. Id 2 is the signing outcome, after which 12610 is sent again so the labels
 * refresh. The tap and the text reply meet through contracts and chosen, so the text is read
 * against the row recorded at tap time.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 电子签约: electronic signing. Opened by {@link #start(WindowsManager)}. Lists the electronic
 * contracts (function 12610: 1026, name 1037,
 * 1099 "1" when signed); tapping one shows its text (12332 with the contract in 1026, text 1208),
 * 签署 signs it (12334), and the outcome (1208) is shown before the list is asked again.
 */
public class ElectronSginMenu extends WindowsManager implements AdapterView.OnItemClickListener {

	ListView listView;
	/**
	 * The last list reply, read by list position in taps and in the text reply; null until the
	 * first list arrives.
	 */
	ResponseData contracts;
	/** The row whose text was asked for. */
	int chosen;

	public static void start(WindowsManager from) {
		from.startScreen(ElectronSginMenu.class);
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("电子签约");
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setOnItemClickListener(this);
		send(TradeSession.createRequest("12610"), 0);
	}

	private void send(ResponseData request, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosen = position;
		// Sends the tapped contract's 1026, so the text reply belongs to that contract.
		send(TradeSession.createRequest("12332").put("1026", contracts.getString(position, "1026")), 1);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		if (response.getRequestId() == 0) {
			contracts = reply;
			String[] labels = new String[reply.getRowCount()];
			for (int i = 0; i < labels.length; i++) {
				// Only "1" in 1099 counts as signed; any other value, null included, shows 未签署.
				labels[i] = reply.getString(i, "1037") + ("1".equals(reply.getString(i, "1099")) ? "（已签署）" : "（未签署）");
			}
			listView.setAdapter(new MenuAdapter(this, labels));
		} else if (response.getRequestId() == 1) {
			// Captured for the 签署 button's lambda, which runs after this method returns.
			final String contract = contracts.getString(chosen, "1026");
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(contracts.getString(chosen, "1037")).setMessage(reply.getString(0, "1208"));
			// A signed contract gets only 确定; an unsigned one gets 签署, which sends 12334, and 取消.
			if ("1".equals(contracts.getString(chosen, "1099"))) {
				b.setPositiveButton("确定", null);
			} else {
				b.setPositiveButton("签署", (d, which) -> send(TradeSession.createRequest("12334").put("1026", contract), 2)).setNegativeButton("取消", null);
			}
			dialog = b.show();
		} else {
			// Any other id is the signing reply: its 1208 is shown, then the list is asked again
			// so the row's label changes.
			showMessage(reply.getString(0, "1208"));
			send(TradeSession.createRequest("12610"), 0);
		}
	}
}
