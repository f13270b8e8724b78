/*
 * Drives a two-step registration, with request ids 0 and 1 telling the replies apart. initScreen
 * wires the request button to InitVerifedButtonListener and all three letter buttons to one shared
 * InitVerifedCodeListener. The buttons get their letters only from reply 0, and verifyCode sends
 * the activation code from that reply. Reply 1 writes record 27 through a fresh AccountStorage and
 * replaces this screen with the trade login.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.prinelor.R;

/**
 * Registration of the device with the trade server (初始验证), before its first trade login: the
 * user asks for an activation code (13000: the code 2002 and three letters 2003), then taps the
 * letter that appears in the code; the server checks it (13002) and hands out the device's
 * secret 2007. Code and secret are kept in {@link AccountStorage#registerInfo} (record 27) and
 * the trade login opens again, with the extras it came with.
 */
public class InitVerifed extends WindowsManager {

	/** The activation code handed out; null until one came. */
	String activationCode;
	/** The three letters offered, rows {label, letter}. */
	String[][] codeTable;
	View firstButton;
	View secondButton;
	View thirdButton;
	private TextView infoText;

	@Override
	public void initScreen() {
		setContentView(R.layout.initverifed_layout);
		infoText = (TextView) findViewById(R.id.activation_text);
		infoText.setText("本机尚未注册，请获取激活码。");
		findViewById(R.id.activation_request).setOnClickListener(new InitVerifedButtonListener(this));
		firstButton = findViewById(R.id.letter1);
		secondButton = findViewById(R.id.letter2);
		thirdButton = findViewById(R.id.letter3);
		InitVerifedCodeListener letters = new InitVerifedCodeListener(this);
		firstButton.setOnClickListener(letters);
		secondButton.setOnClickListener(letters);
		thirdButton.setOnClickListener(letters);
	}

	/** Asks the trade server for an activation code (reply 0). */
	void requestActivationCode() {
		// Identifies the terminal by AppState.terminalType (6130) and terminalId (6131).
		ResponseData request = new ResponseData("13000").put("6130", AppState.terminalType).put("6131",
				AppState.terminalId);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
	}

	/** Sends the letter chosen for {@code code} to the trade server (reply 1). */
	static void verifyCode(InitVerifed screen, String letter, String code) {
		// Static so the letter listener can call it with this screen; the code and the chosen
		// letter go out in one request.
		ResponseData request = new ResponseData("13002").put("2002", code).put("2003", letter);
		screen.sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000,
				screen.screenId), 1);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// A null from tradeReply ends the handling and leaves the screen unchanged.
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		if (response.getRequestId() == 0) {
			activationCode = reply.get("2002");
			codeTable = new String[reply.getRowCount()][];
			View[] buttons = { firstButton, secondButton, thirdButton };
			// At most three letters are shown, one per button, and extra rows are ignored; with
			// fewer rows, the remaining buttons keep their layout state.
			for (int i = 0; i < codeTable.length && i < buttons.length; i++) {
				String letter = reply.getString(i, "2003");
				// The label and the letter are the same text here.
				codeTable[i] = new String[] { letter, letter };
				((Button) buttons[i]).setText(codeTable[i][0]);
				buttons[i].setVisibility(View.VISIBLE);
			}
			infoText.setText("激活码：" + activationCode + "\n请点击激活码中出现的字母。");
		} else if (response.getRequestId() == 1) {
			// Building AccountStorage first loads every record into the statics, so the
			// registerInfo set next replaces the loaded one before save(27) stores it.
			AccountStorage storage = new AccountStorage(this);
			AccountStorage.registerInfo = new String[] { reply.get("2002"), reply.get("2007") };
			storage.save(27);
			storage.close();
			// The extras this screen was opened with pass on to the login, and finish removes this
			// screen from the back stack.
			startScreen(TradeLogin.class, getIntent().getExtras());
			finish();
		}
	}
}
