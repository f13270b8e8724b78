/*
 * Request id 0 is the company list: it is kept in companies, and each row is labelled by name 1097
 * and whether 1099 is "1". Tapping a company that already has an account only shows a message;
 * otherwise a dialog offers to open one and sends 12608 (id 1). That reply's 1208 is shown and
 * 12606 is sent again, so the labels follow the new state.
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
 * 基金公司: the fund companies (function 12606) and whether the customer has a fund account at
 * each (1099), opened from the fund prompt of WarnActivity (type 5). Tapping a company without
 * one asks to open it (12608 with the company in 1096), then shows the list again.
 */
public class FundCompanyTable extends WindowsManager implements AdapterView.OnItemClickListener {

	ListView listView;
	/**
	 * The last list reply, read by list position on a tap; null until the first list arrives.
	 */
	ResponseData companies;

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("基金公司");
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setOnItemClickListener(this);
		send(TradeSession.createRequest("12606"), 0);
	}

	private void send(ResponseData request, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Name and code are captured for the message and for the dialog's lambda, which runs
		// later.
		final String name = companies.getString(position, "1097");
		final String code = companies.getString(position, "1096");
		// Only "1" in 1099 counts as an existing account; null or any other value offers to open
		// one.
		if ("1".equals(companies.getString(position, "1099"))) {
			showMessage("　　您已开立" + name + "的基金账户。");
			return;
		}
		dialog = new AlertDialog.Builder(this).setTitle("基金开户").setMessage("是否在" + name + "开立基金账户？")
				.setPositiveButton("确定", (d, which) -> send(TradeSession.createRequest("12608").put("1096", code), 1))
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		// Id 1 is the account-opening reply; every other id is treated as the company list.
		if (response.getRequestId() == 1) {
			showMessage(reply.get("1208"));
			send(TradeSession.createRequest("12606"), 0);
		} else {
			companies = reply;
			String[] labels = new String[reply.getRowCount()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = reply.getString(i, "1097") + ("1".equals(reply.getString(i, "1099")) ? "（已开户）" : "（未开户）");
			}
			listView.setAdapter(new MenuAdapter(this, labels));
		}
	}
}
