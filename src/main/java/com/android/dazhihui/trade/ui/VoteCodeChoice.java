/*
 * Lists the vote codes of one shareholder meeting. initScreen reads the meeting number from the
 * saved extras, attaches VoteCodeAdapter and the item listener to the list, and sends 12862 with
 * that number as 6021. handleResponse replaces voteCodes with each row's 1036 value and has the
 * adapter redraw.
 */
package com.android.dazhihui.trade.ui;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * The vote codes (投票代码) of the shareholder meeting of the extra "num" (12862: rows of 1036); a
 * tap opens {@link VoteScreen} with the code ("votecode") and the meeting ("num").
 */
public class VoteCodeChoice extends WindowsManager {

	/**
	 * Starts as an empty array, not null, so there are no codes to list before the reply arrives.
	 */
	String[] voteCodes = new String[0];
	LayoutInflater inflater;
	String number;
	private VoteCodeAdapter adapter;

	@Override
	public void initScreen() {
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("投票代码");
		number = savedState.getString("num");
		inflater = getLayoutInflater();
		adapter = new VoteCodeAdapter(this);
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new VoteCodeChoiceItemListener(this));
		ResponseData request = TradeSession.createRequest("12862").put("6021", number);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// An empty reply is dropped silently, and the list stays as it was.
		if (items == null || items.length == 0) {
			return;
		}
		ResponseData r = ResponseData.parse(items[0].getData());
		if (!r.isSuccess()) {
			showMessage(r.getMessage());
			return;
		}
		// The array is filled before it is assigned, so voteCodes never holds a half-filled array.
		// A row without 1036 leaves null in its slot.
		String[] codes = new String[r.getRowCount()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = r.getString(i, "1036");
		}
		voteCodes = codes;
		adapter.notifyDataSetChanged();
	}
}
