/*
 * Runs one fund order form for subscription, purchase and, through the subclass that overrides
 * redeem(), redemption. initScreen sets the title and hint from redeem() and screenId, and fills
 * the code from the opening extra. onClick checks the inputs and sends one request. handleResponse
 * shows the reply's text and closes the screen once that dialog goes.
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
 * 基金认购 (screenId 2) or 基金申购 (0): the fund's code (the extra {@code code} when a fund list
 * opens it) and the amount of money; 确定 sends function 12602 with the code in 1036, the amount
 * in 1080 and the kind (screenId) in 1026. The server's answer (1208) is shown and the screen
 * ends; a refusal is shown and the form stays. {@link IFundAtone} is the redemption on the same
 * form.
 */
public class IFundEntrust extends WindowsManager implements View.OnClickListener {

	EditText codeEdit;
	EditText amountEdit;

	/** Whether this is the redemption. */
	boolean redeem() {
		return false;
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.fund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(redeem() ? "基金赎回" : screenId == 2 ? "基金认购" : "基金申购");
		codeEdit = (EditText) findViewById(R.id.fund_code);
		amountEdit = (EditText) findViewById(R.id.fund_amount);
		amountEdit.setHint(redeem() ? "赎回份额" : screenId == 2 ? "认购金额" : "申购金额");
		// Without the extra, the code field stays empty for the user to type.
		if (savedState.getString("code") != null) {
			codeEdit.setText(savedState.getString("code"));
		}
		findViewById(R.id.fund_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		double amount;
		// Text that does not parse counts as 0 and so falls into the amount error below; "abc" or
		// an empty field both show the amount message.
		try {
			amount = Double.parseDouble(amountEdit.getText().toString());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (code.length() == 0) {
			showMessage("　　请输入基金代码。");
		} else if (amount <= 0) {
			showMessage(redeem() ? "　　请输入正确的赎回份额。" : "　　请输入正确的金额。");
		} else {
			// The amount goes out as the text typed, not as the parsed number; the check above
			// only ensures that this text reads as a positive number.
			ResponseData request = redeem() ? TradeSession.createRequest("12604").put("1036", code).put("1040", amountEdit.getText().toString())
					: TradeSession.createRequest("12602").put("1036", code).put("1080", amountEdit.getText().toString()).put("1026", screenId);
			// Request id 0; handleResponse never looks at it, as this screen sends only one kind
			// of request.
			sendRequest(true, new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		// When tradeReply gives nothing, the screen stays open with the form as typed.
		if (reply == null) {
			return;
		}
		dialog = new AlertDialog.Builder(this).setMessage(reply.get("1208")).setPositiveButton("确定", null).show();
		// The screen closes on dismiss, so the user reads the answer first; it finishes however
		// the dialog goes.
		dialog.setOnDismissListener(d -> finish());
	}
}
