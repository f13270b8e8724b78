/*
 * Runs two flows from a two-entry list, and handleResponse tells them apart by request id: 0 is
 * the contract list, 1 the initial trade and 2 the buy-back. Position 1 sends the list request at
 * once; any other position opens a code-and-quantity form. The list reply becomes a pick list
 * whose choice sends the buy-back for that row's 1810. Every reply goes through tradeReply first.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 约定购回: the agreed-repurchase menu of the money centre. 初始交易 asks for a held stock's code
 * and a quantity and sends function 12616 (1036, 1040): the shares go to the broker for money.
 * 购回交易 lists the open contracts (12620: 1810, 1037, 1040, amount to repay 1811); choosing one
 * buys it back (12618 with 1810). The server's answer (1208) is shown.
 */
public class AgreedRepurchaseMenu extends WindowsManager implements AdapterView.OnItemClickListener {

	/**
	 * Position 1 is 购回交易; onItemClick treats every other position as 初始交易.
	 */
	private final String[] menuItems = { "初始交易", "购回交易" };

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("约定购回");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuAdapter(this, menuItems));
		listView.setOnItemClickListener(this);
	}

	/**
	 * The one send path; id is the request id that handleResponse sorts replies by.
	 */
	private void send(ResponseData request, int id) {
		sendRequest(true, new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 1) {
			send(TradeSession.createRequest("12620"), 0);
			return;
		}
		final EditText code = new EditText(this);
		code.setHint("证券代码");
		final EditText quantity = new EditText(this);
		quantity.setHint("数量");
		// Only the quantity is limited to digits; the code field takes any text.
		quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(code);
		form.addView(quantity);
		dialog = new AlertDialog.Builder(this).setTitle("初始交易").setView(form).setPositiveButton("确定", (d, which) -> {
			// Empty fields show a message and send nothing. The form closes either way, because an
			// AlertDialog button dismisses its dialog.
			if (code.getText().length() == 0 || quantity.getText().length() == 0) {
				showMessage("　　请输入证券代码和数量。");
			} else {
				send(TradeSession.createRequest("12616").put("1036", code.getText().toString()).put("1040", quantity.getText().toString()), 1);
			}
		}).setNegativeButton("取消", null).show();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		final ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		// Ids 1 and 2 just show the server's 1208 text; only id 0 builds the contract list.
		if (response.getRequestId() != 0) {
			showMessage(reply.get("1208"));
		} else if (reply.getRowCount() == 0) {
			showMessage("　　您没有可购回的合约。");
		} else {
			String[] contracts = new String[reply.getRowCount()];
			for (int i = 0; i < contracts.length; i++) {
				// Each line reads like "<1810> <1037> <1040>股 应还<1811>元", for example a 1040 of
				// 100 shows as 100股.
				contracts[i] = reply.getString(i, "1810") + " " + reply.getString(i, "1037") + " " + reply.getString(i, "1040") + "股 应还"
						+ reply.getString(i, "1811") + "元";
			}
			dialog = new AlertDialog.Builder(this).setTitle("购回交易")
					.setItems(contracts, (d, which) -> send(TradeSession.createRequest("12618").put("1810", reply.getString(which, "1810")), 2)).show();
		}
	}
}
