/*
 * Shows a two-entry account-risk menu whose clicks go to an AccountRiskItemListener built with
 * this screen. The first entry starts FundRiskEvaluation2 with eval_type 1. The second sends a
 * single-item query and waits for it. handleResponse reads the reply to request id 0, stores the
 * returned score and level in the static fields, and shows them in a dialog; on failure it shows
 * the server message instead.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class AccountRiskMenu extends WindowsManager {

	private CustomTitle titleBar;

	/**
	 * openMenuItem compares its argument with these exact strings, so renaming an entry here
	 * without changing it there leaves that entry with no action.
	 */
	private String[] menuList = { "账户风险测评", "账户风险信息" };
	
	/**
	 * Static, so the last fetched score and level outlive this screen; they are written only on a
	 * successful reply in handleResponse.
	 */
	public static String riskScore;
	public static String riskLevel;

	/** Opens the risk evaluation screen or requests the account's risk information. */
	void openMenuItem(String item) {
		if (item.equals("账户风险测评")) {
			Bundle bundle = new Bundle();
			bundle.putInt("eval_type", 1);
			startScreen(FundRiskEvaluation2.class, bundle);
		} else if (item.equals("账户风险信息")) {
			// The request is serialized to bytes and wrapped as the only item of the request list.
			ResponseData requestData = TradeSession.createRequest("12282").put("1671", 1);
			RequestItem[] requestList = { new RequestItem(requestData.toBytes()) };
			// The trailing 0 is the request id that handleResponse checks before parsing the
			// reply.
			sendRequest(false, new NetworkRequest(requestList, 21000, screenId), 0);
		}
	}

	@Override
	public final void initScreen() {
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("证券账户风险测评");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		MenuAdapter adapter = new MenuAdapter(this, menuList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AccountRiskItemListener(this));
	}

	@Override
	public final void handleEvent(int ctrlID) {
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		RequestItem[] requestList = response.getItems();
		if (requestList != null) {
			// Only the first item is read, matching the single item sent in openMenuItem.
			RequestItem request = requestList[0];
			if (response.getRequestId() == 0) {
				ResponseData responseData = ResponseData.parse(request.getData());
				if (!responseData.isSuccess()) {
					showMessage(responseData.getMessage());
				} else {
					// Both values come from row 0 of the reply and are shown as "level,score".
					riskScore 	= responseData.getString(0, "1336");
					riskLevel 	= responseData.getString(0, "1322");
					new AlertDialog.Builder(this).setTitle("风险信息查询").setMessage("您的基金风险承受能力调查结果如下：\n\t\t风险级别："+riskLevel
							+","+riskScore).setPositiveButton("返回", null).show();
				}
			}
		}

	}

	@Override
	public final void createMenu(Menu menu) {

	}

	@Override
	public final void refreshScreen() {

	}

	@Override
	public final void onScreenPause() {

	}

	@Override
	public final void onScreenDestroy() {

	}

}
