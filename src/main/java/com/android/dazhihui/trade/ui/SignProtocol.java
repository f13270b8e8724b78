/*
 * Shows one board agreement and signs it, using two requests told apart by request id. initScreen
 * reads the board from the extra and asks for the text as id 1; the sign button sends id 2.
 * handleResponse puts the text of reply 1 into the view and shows any other reply's 1208 as a
 * message.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 退市整理板开通 (extra {@code Protocol} 0) and 风险警示板开通 (1): shows the agreement of that board
 * (function 12332 with the agreement in 1026, its text in field 1208 of the reply) and signs it on
 * 签署 (12334 with the same 1026, as the trade menu's 退市板开通 signs agreement "0"); the reply's
 * 1208 tells the outcome.
 */
public class SignProtocol extends WindowsManager implements View.OnClickListener {

	private String protocol;
	private TextView textView;
	private View signButton;

	@Override
	public void initScreen() {
		// Any value other than 1 gives the 退市整理板 title; the number is sent as text in 1026 on both
		// requests.
		protocol = String.valueOf(savedState.getInt("Protocol"));
		setContentView(R.layout.sign_protocol);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("1".equals(protocol) ? "风险警示板开通" : "退市整理板开通");
		textView = (TextView) findViewById(R.id.protocol_text);
		signButton = findViewById(R.id.protocol_sign);
		signButton.setOnClickListener(this);
		send("12332", 1);
	}

	private void send(String function, int id) {
		ResponseData request = TradeSession.createRequest(function).put("1026", protocol);
		sendRequest(true, new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** 签署. */
	@Override
	public void onClick(View v) {
		send("12334", 2);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		if (response.getRequestId() == 1) {
			textView.setText(reply.getString(0, "1208"));
			// Signing becomes possible only after a reply to the text request has arrived.
			signButton.setEnabled(true);
		} else {
			showMessage(reply.getString(0, "1208"));
		}
	}
}
