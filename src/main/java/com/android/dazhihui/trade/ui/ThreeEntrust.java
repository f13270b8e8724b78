/*
 * Drives one quote-transfer order from input to reply. initScreen builds the form for the kind in
 * screenId and hides the seat and agreement row for kinds below 4. A watcher flags code edits, and
 * requestData turns a flag into a look-up. confirm checks the form and opens the confirmation
 * dialog, and sendRequest builds whichever request requestType names. The request type doubles as
 * the request id, which handleResponse uses to route each reply.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
 * 报价转让 orders: the extra {@code screenId} 0..5 is the kind, {@link #KINDS} (the labels of
 * ThreeTradeMenu), sent as field 1026 of the order 12210 with the shareholder account (1021,
 * 1019), the code 1036, price 1041 and quantity 1040; the two 成交确认 kinds also name the seat
 * (1196) and the agreement number (1197) of the other side's 意向 quote. A code typed in
 * ({@link #inputChanged}) is looked up when the tick next asks for pending requests (12212 answers
 * its name in 1037). The checked order is confirmed (ThreeEntrustConfirmListener sends it as
 * request type 2), and its reply shows the order number 1042 or why it was refused
 * (ThreeEntrustCallTask).
 * <p>
 * {@link #sendRequest()} is the screen's own form sender: it sends what {@link #setRequestType(int)}
 * chose, 1 the look-up, 2 the order.
 */
public class ThreeEntrust extends WindowsManager {

	static final String[] KINDS = { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };

	/** The code was edited since it was last looked up. */
	boolean inputChanged;
	/**
	 * Set before each sendRequest(); it also becomes the request id of what is sent.
	 */
	private int requestType;

	private Spinner accountSpinner;
	private EditText codeEdit;
	private EditText priceEdit;
	private EditText quantityEdit;
	private EditText seatEdit;
	private EditText agreementEdit;
	private TextView nameView;

	@Override
	public void initScreen() {
		setContentView(R.layout.three_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(KINDS[screenId]);
		accountSpinner = (Spinner) findViewById(R.id.three_account);
		// The spinner shows column 1 of each account, in array order, so sendRequest can find the
		// same row from the spinner's position.
		String[] labels = new String[TradeSession.shareholderAccounts.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = TradeSession.shareholderAccounts[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		codeEdit = (EditText) findViewById(R.id.three_code);
		codeEdit.addTextChangedListener(new ThreeEntrustTextWatcher(this));
		nameView = (TextView) findViewById(R.id.three_name);
		priceEdit = (EditText) findViewById(R.id.three_price);
		quantityEdit = (EditText) findViewById(R.id.three_quantity);
		seatEdit = (EditText) findViewById(R.id.three_seat);
		agreementEdit = (EditText) findViewById(R.id.three_agreement);
		// Kinds 4 and 5 are the 成交确认 ones, the only kinds that also send the seat and agreement
		// number.
		if (screenId < 4) {
			findViewById(R.id.three_confirm_row).setVisibility(View.GONE);
		}
		Button ok = (Button) findViewById(R.id.three_ok);
		ok.setText(KINDS[screenId]);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/** Checks the form, then asks the user to confirm the order. */
	void confirm() {
		String code = codeEdit.getText().toString();
		// The checks run in order and stop at the first failure: a five-digit code with price and
		// quantity filled shows the 6-digit message.
		if (code.length() == 0 || priceEdit.getText().length() == 0 || quantityEdit.getText().length() == 0) {
			showMessage("　　证券代码、价格、数量都必须填写。");
		} else if (code.length() != 6) {
			showMessage("　　证券代码须为完整 6 位。");
		} else if (screenId >= 4 && (seatEdit.getText().length() == 0 || agreementEdit.getText().length() == 0)) {
			showMessage("　　对方席位、约定号都必须填写。");
		} else if (TradeSession.shareholderAccounts.length == 0) {
			showMessage("　　没有可用的股东帐号。");
		} else {
			// The name shown is whatever the last look-up put there, or empty if that look-up has
			// not answered.
			StringBuilder text = new StringBuilder("股东帐号：").append(accountSpinner.getSelectedItem()).append("\n证券代码：")
					.append(code).append("\n证券名称：").append(nameView.getText()).append("\n价格：").append(priceEdit.getText())
					.append("\n数量：").append(quantityEdit.getText());
			if (screenId >= 4) {
				text.append("\n对方席位：").append(seatEdit.getText()).append("\n约定号：").append(agreementEdit.getText());
			}
			text.append("\n\n你确认").append(KINDS[screenId]).append("？");
			dialog = new AlertDialog.Builder(this).setTitle("委托确认").setMessage(text)
					.setPositiveButton(R.string.confirm, new ThreeEntrustConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ThreeEntrustCancelListener(this)).show();
		}
	}

	void setRequestType(int type) {
		requestType = type;
	}

	/** Sends the request of the type set: 1 the look-up of the code, 2 the order. */
	void sendRequest() {
		ResponseData request;
		if (requestType == 2) {
			// Column 0 of the account row goes in 1021, and column 1, the spinner label, in 1019.
			String[] account = TradeSession.shareholderAccounts[accountSpinner.getSelectedItemPosition()];
			request = TradeSession.createRequest("12210").put("1026", screenId).put("1021", account[0]).put("1019", account[1])
					.put("1036", codeEdit.getText().toString()).put("1041", priceEdit.getText().toString())
					.put("1040", quantityEdit.getText().toString());
			if (screenId >= 4) {
				request.put("1196", seatEdit.getText().toString()).put("1197", agreementEdit.getText().toString());
			}
		} else {
			// Any type other than 2 sends the look-up.
			request = TradeSession.createRequest("12212").put("1036", codeEdit.getText().toString()).put("1206", 0).put("1277", 0);
		}
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), requestType);
	}

	/** A code edited to its full 6 digits is looked up. */
	@Override
	public void requestData() {
		// The flag is cleared before sending, so one edit leads to at most one look-up even if the
		// code stays at six digits over several ticks; the name is cleared even when the code is
		// incomplete.
		if (inputChanged) {
			inputChanged = false;
			nameView.setText("");
			if (codeEdit.getText().length() == 6) {
				setRequestType(1);
				sendRequest();
			}
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		int id = response.getRequestId();
		RequestItem[] items = response.getItems();
		// An order with no answer may still have gone through, hence the hint to check today's
		// orders; a look-up with no answer is dropped silently.
		if (items == null || items.length == 0) {
			if (id == 2) {
				showMessage("　　网络连接异常，请查询今日委托，确认委托是否成功。");
			}
			return;
		}
		// Only the first item is read, as each request here carries one item.
		ResponseData r = ResponseData.parse(items[0].getData());
		if (id == 1) {
			String name = r.get("1037");
			// A reply without 1037 leaves the name empty.
			nameView.setText(name == null ? "" : name);
		} else if (id == 2) {
			// Shown once the confirmation dialog has gone.
			String text = r.isSuccess() ? "委托编号为：" + r.getString(0, "1042") : r.getMessage();
			getWindow().getDecorView().post(new ThreeEntrustCallTask(this, text));
		}
	}
}
