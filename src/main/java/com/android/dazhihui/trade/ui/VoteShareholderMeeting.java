/*
 * Lists the shareholder meetings the customer can vote in. initScreen attaches
 * VoteShareholderAdapter to the list and sends 12860 straight away. handleResponse rebuilds
 * shareholderList from every row of a successful reply and has the adapter redraw. Each
 * ShareholderItem is built with this screen and holds the row's display values and its meeting
 * number.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 网络投票, the list of shareholder meetings (股东大会列表) of the stocks the customer holds
 * (12860: per row the meeting number 6021, its name 1037, the shares held 1060 and the number of
 * motions 6023). Each row shows its serial number, name, shares and motions, and its vote button
 * opens {@link VoteCodeChoice} with the meeting number ("num").
 */
public class VoteShareholderMeeting extends WindowsManager {

	List<ShareholderItem> shareholderList = new ArrayList<ShareholderItem>();
	LayoutInflater inflater;
	private VoteShareholderAdapter adapter;

	@Override
	public void initScreen() {
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("网络投票");
		inflater = getLayoutInflater();
		adapter = new VoteShareholderAdapter(this);
		((ListView) findViewById(R.id.TradeMenu_ListView)).setAdapter(adapter);
		ResponseData request = TradeSession.createRequest("12860");
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// An empty reply is ignored, and the previous list stays shown.
		if (items == null || items.length == 0) {
			return;
		}
		ResponseData r = ResponseData.parse(items[0].getData());
		if (!r.isSuccess()) {
			showMessage(r.getMessage());
			return;
		}
		// The list is cleared only after a successful reply, so a failure message leaves the old
		// rows in place.
		shareholderList.clear();
		for (int i = 0; i < r.getRowCount(); i++) {
			ShareholderItem item = new ShareholderItem(this);
			// Serial numbers come from row order, starting at one, not from the reply; for
			// example, the third row shows 3.
			item.serial = String.valueOf(i + 1);
			item.name = r.getString(i, "1037");
			item.amount = r.getString(i, "1060");
			item.count = r.getString(i, "6023");
			item.num = r.getString(i, "6021");
			shareholderList.add(item);
		}
		adapter.notifyDataSetChanged();
	}
}
