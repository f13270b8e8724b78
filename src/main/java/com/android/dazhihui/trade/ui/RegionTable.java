/*
 * Lists the branches a trade login can use and hands the chosen one to a fresh login screen.
 * initScreen asks for the list. handleResponse fills two parallel arrays and the list view. A tap
 * reads both arrays at the tapped position.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * The branches (营业部) to log in at, as the trade server lists them (13004: code 1005, name
 * 1006). Choosing one opens the trade login again with it (extras {@code depart},
 * {@code depart_hz}, {@code login_state}, {@code register}) in place of the one open.
 */
public class RegionTable extends WindowsManager {

	private ListView list;
	/**
	 * These arrays stay empty until the reply comes; the list has no adapter before then, so no
	 * item can be tapped earlier.
	 */
	private String[] codes = new String[0];
	private String[] names = new String[0];

	@Override
	public void initScreen() {
		setContentView(R.layout.region_table);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("选择营业部");
		list = (ListView) findViewById(R.id.region_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
		ResponseData request = new ResponseData("13004");
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		// Both arrays are rebuilt at the reply's row count, so position i of the list is row i of
		// the reply, for name and code alike; a reply with no rows leaves the list empty.
		codes = new String[reply.getRowCount()];
		names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = reply.getString(i, "1005");
			names[i] = reply.getString(i, "1006");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void choose(int position) {
		Bundle extras = new Bundle();
		extras.putString("depart", codes[position]);
		extras.putString("depart_hz", names[position]);
		// The account kind and login type come from TradeLogin's static fields, so the new login
		// opens the same way as the current one.
		extras.putInt("login_state", TradeLogin.accountKind);
		extras.putInt("trade_login_type", TradeLogin.loginType);
		extras.putBoolean("register", true);
		closeScreen(3002);
		startScreen(TradeLogin.class, extras);
		finish();
	}
}
