/*
 * Changes the trade or fund password with one screen class; fund() picks the title and function
 * from screenId. onClick checks the three fields locally and sends only when they pass.
 * handleResponse takes the reply through tradeReply, sets the result, and closes the screen once
 * its message dialog goes away.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 修改交易密码 (started for result with screenId 3086) and, as {@link AccountPass2} (3153),
 * 修改资金密码: the old password, the new one twice; 确定 checks them and sends function 11120
 * (trade password) or 11122 (fund password) with the old password in 1030 and the new in 1031.
 * Once the server has changed it, the screen ends with result {@link #PASSWORD_CHANGED} (4097),
 * which SetupMenu hands on to its own caller.
 */
public class AccountPass extends WindowsManager implements View.OnClickListener {

	/** Result of a changed password. */
	public static final int PASSWORD_CHANGED = 4097;

	EditText oldEdit;
	EditText newEdit;
	EditText confirmEdit;

	/**
	 * Only 3153 means the fund password; every other screenId, 3086 included, gets the trade
	 * password.
	 */
	private boolean fund() {
		return screenId == 3153;
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.account_pass);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(fund() ? "修改资金密码" : "修改交易密码");
		oldEdit = (EditText) findViewById(R.id.pass_old);
		newEdit = (EditText) findViewById(R.id.pass_new);
		confirmEdit = (EditText) findViewById(R.id.pass_confirm);
		findViewById(R.id.pass_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String old = oldEdit.getText().toString();
		String pass = newEdit.getText().toString();
		// Checked in order: an empty old or new password first, then a confirmation that differs.
		// The old password is not compared with the new one.
		if (old.length() == 0 || pass.length() == 0) {
			showMessage("　　原密码和新密码都必须填写。");
		} else if (!pass.equals(confirmEdit.getText().toString())) {
			showMessage("　　两次输入的新密码不一致。");
		} else {
			ResponseData request = TradeSession.createRequest(fund() ? "11122" : "11120").put("1030", old).put("1031", pass);
			sendRequest(true, new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		// On null the result is not set and the screen stays open.
		if (reply == null) {
			return;
		}
		// The result is set before the dialog, so it is already in place when finish runs. Any
		// dismissal, by 确定 or otherwise, ends the screen.
		setResult(PASSWORD_CHANGED);
		dialog = new AlertDialog.Builder(this).setMessage(reply.get("1208")).setPositiveButton("确定", null).show();
		dialog.setOnDismissListener(d -> finish());
	}
}
