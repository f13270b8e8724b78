/*
 * Asks for the fund accounts with 12092 and keeps them in accounts. It fills the account spinner
 * with every row but the first. After the user confirms, it sends 12096 for a move, and a
 * successful move sends 12092 again so the balances shown follow. The request id tells the replies
 * apart: LIST for the account list, SEND for a move. Both mode and selectedAccountIndex are read
 * by refreshView and updateButtons, so a change to either must be followed by those calls. The
 * spinner's positions are offset by one from the rows of accounts.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资金调拨: money between the main fund account and the others (资金账号明细 lists them, 12092:
 * fund account 1016, currency 1028, available 1079; the first is the main one). The type spinner
 * ({@link CapitalTransferSpinnerListener}) chooses the mode: 0 资金调入 (from the account chosen
 * to the main one), 1 资金调出 (from the main one to the account chosen), both sent as 12096 with
 * the type's code ({@link TradeSession#getTypeCode(String)}) in 1026, the account in 1016 and the
 * amount in 1080, after a confirm; 2 可调资金查询 (no amount: asks the accounts again). The account
 * spinner ({@link CapitalTransferUnitListener}) chooses the other account.
 */
public class CapitalTransfer extends WindowsManager {

	/**
	 * Request ids passed with each request and returned by getRequestId, so handleResponse can
	 * tell the list reply from the move reply.
	 */
	private static final int LIST = 0;
	private static final int SEND = 1;

	/**
	 * The labels and the codes are parallel lists: the type spinner's position equals mode, and
	 * transferTypeCodes.get(mode) picks the code sent in 1026.
	 */
	List<String> transferTypeLabels = new ArrayList<String>(Arrays.asList("资金调入", "资金调出", "可调资金查询"));
	List<String> transferTypeCodes = new ArrayList<String>(
			Arrays.asList(TradeSession.getTypeCode("0"), TradeSession.getTypeCode("1"), TradeSession.getTypeCode("2")));
	String selectedTransferType;
	/**
	 * Position in the account spinner, whose labels start at accounts[1], so row
	 * selectedAccountIndex + 1 is the account meant; for example, position 0 is accounts[1].
	 */
	int selectedAccountIndex;
	/** 0, 1 or 2 (see the class comment). */
	int mode;
	/** The accounts' rows {1016, 1028, 1079}; row 0 is the main account. */
	String[][] accounts = new String[0][];
	Spinner typeSpinner;
	Spinner accountSpinner;
	TextView infoView;
	EditText amountEdit;
	Button submitButton;

	@Override
	public void initScreen() {
		setContentView(R.layout.capital_transfer);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("资金调拨");
		typeSpinner = (Spinner) findViewById(R.id.capital_type);
		accountSpinner = (Spinner) findViewById(R.id.capital_account);
		infoView = (TextView) findViewById(R.id.capital_info);
		amountEdit = (EditText) findViewById(R.id.capital_amount);
		submitButton = (Button) findViewById(R.id.capital_submit);
		typeSpinner.setAdapter(adapter(transferTypeLabels.toArray(new String[0])));
		typeSpinner.setOnItemSelectedListener(new CapitalTransferSpinnerListener(this));
		accountSpinner.setOnItemSelectedListener(new CapitalTransferUnitListener(this));
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		// Called before any list has arrived: accounts is empty, so in mode 0 the check 0 < -1
		// fails and the button stays disabled until the reply.
		updateButtons();
	}

	private ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	private void send(ResponseData r, int id) {
		// Wraps the request bytes in a single RequestItem; the id comes back in the response so
		// the reply can be routed.
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), id);
	}

	void setTransferModeZero() {
		mode = 0;
	}

	void setTransferModeOne() {
		mode = 1;
	}

	void setTransferModeTwo() {
		mode = 2;
	}

	void resetInputs() {
		amountEdit.setText("");
	}

	/** The amount and the button as the mode asks. */
	void updateButtons() {
		// Mode 2 only asks the accounts again, so it needs no amount field and relabels the button
		// 查询.
		amountEdit.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
		submitButton.setText(mode == 2 ? "查询" : "调拨");
		// Outside mode 2, the button is enabled only when index + 1 names an existing row. With 3
		// rows, positions 0 and 1 enable it; with no rows, 0 < -1 keeps it off.
		submitButton.setEnabled(mode == 2 || selectedAccountIndex < accounts.length - 1);
	}

	/** Asks for the accounts and their money. */
	void loadTransferInfo() {
		send(TradeSession.createRequest("12092"), LIST);
	}

	/** Shows the main account and the account chosen with their money. */
	void refreshView() {
		// Fewer than 2 rows leaves no account besides the main one, so a notice is shown. A
		// position past the last row shows nothing rather than indexing out of range.
		if (accounts.length < 2 || selectedAccountIndex >= accounts.length - 1) {
			infoView.setText(accounts.length < 2 ? "没有可调拨的资金账号" : "");
			return;
		}
		String[] main = accounts[0];
		// The +1 skips the main account in row 0, matching the spinner's labels.
		String[] other = accounts[selectedAccountIndex + 1];
		infoView.setText("主资金账号 " + main[0] + " 可用 " + main[2] + "\n资金账号 " + other[0] + " 可用 " + other[2]);
	}

	void submit() {
		if (mode == 2) {
			loadTransferInfo();
			return;
		}
		// Only emptiness is checked here; the amount text is sent exactly as typed.
		if (amountEdit.getText().length() == 0) {
			showMessage("　　请输入调拨金额。");
			return;
		}
		// Read before the dialog and captured, so the request names the account shown in its text.
		final String account = accounts[selectedAccountIndex + 1][0];
		String text = selectedTransferType + "\n资金账号：" + account + "\n调拨金额：" + amountEdit.getText() + "\n\n你确认调拨？";
		dialog = new AlertDialog.Builder(this).setTitle("资金调拨").setMessage(text)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// 1026 carries the type code of the current mode, 1016 the other account
						// and 1080 the amount.
						send(TradeSession.createRequest("12096").put("1026", transferTypeCodes.get(mode)).put("1016", account)
								.put("1080", amountEdit.getText().toString()), SEND);
						// The amount is cleared as soon as the request goes out, before any reply
						// arrives.
						resetInputs();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// r is null when the response has no items or the parse yields null; both are reported as
		// a timeout.
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		if (r == null) {
			showMessage("网络连接超时请重试......");
		} else if (!r.isSuccess()) {
			showMessage(r.getMessage());
		} else if (response.getRequestId() == LIST) {
			// Each reply replaces the whole accounts array, one {1016, 1028, 1079} row per reply
			// row.
			accounts = new String[r.getRowCount()][];
			for (int i = 0; i < accounts.length; i++) {
				accounts[i] = new String[] { r.getString(i, "1016"), r.getString(i, "1028"), r.getString(i, "1079") };
			}
			// The adapter is rebuilt only when the number of non-main accounts changes, so a
			// reload with the same count keeps the current selection. Math.max keeps an empty
			// reply at 0 labels instead of a negative array size; for example, 4 rows give 3
			// labels.
			if (accountSpinner.getAdapter() == null || accountSpinner.getAdapter().getCount() != Math.max(0, accounts.length - 1)) {
				String[] labels = new String[Math.max(0, accounts.length - 1)];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = accounts[i + 1][0];
				}
				accountSpinner.setAdapter(adapter(labels));
			}
			refreshView();
			updateButtons();
		} else {
			// Any successful reply that is not LIST is a move: it shows the serial number 1188,
			// then reloads the accounts so the balances update.
			showMessage("调拨成功，流水号：" + r.getString(0, "1188"));
			loadTransferInfo();
		}
	}
}
