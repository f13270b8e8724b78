/*
 * Runs the bank transfer and balance form around two requests, told apart by request id.
 * initScreen sets the title, button and amount field by screenId, binds the listeners and asks for
 * the bank rows. handleResponse stores those rows and fills the bank spinner, and the spinners'
 * listeners keep bankIndex, typeIndex and the password fields in step. Failures and results are
 * shown through TransferCallTask, posted to the main looper.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.BankAccountInfo;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank form of 银证转账: the banks the customer's fund accounts are linked to (11916: rows
 * of bank code 1184, name 1186, currency 1028, fund account 1016 and the password each direction
 * asks, 1190 bank to securities, 1191 securities to bank, 1192 balance query: "0" none, "1" the fund
 * password, "2" the bank password, "3" both), the fund accounts of the bank chosen
 * ({@link TransferBankSpinnerListener}), the currency ({@link TransferSpinnerListener}), the
 * amount and the passwords the direction asks ({@link #passwordMode}). {@link #screenId} is the
 * direction: 0 bank to securities, 1 securities to bank (both confirmed, then sent as 11912 with
 * 1026 the direction, 1184, 1016, 1028, amount 1187, passwords 1030 and 1185), 3100 the bank
 * balance (sent at once as 11908; it needs no amount).
 * <p>
 * Nothing opens this form under its own name: the trade menu's and the transfer menu's 银行转证券,
 * 证券转银行 and 银行余额 open {@link Transfer2}, which is this form (the two sets of listeners
 * are one screen's: see {@link Transfer2}).
 */
public class Transfer extends WindowsManager {

	/**
	 * Request ids: BANKS routes a reply to the bank list, SEND to the transfer or balance result.
	 */
	static final int BANKS = 0;
	static final int SEND = 1;
	/**
	 * A currency's index is the code sent in 1028, so 美元 sends "1".
	 */
	static final String[] CURRENCIES = { "人民币", "美元", "港币" };

	/**
	 * An index into bankNames, not into banks.
	 */
	int bankIndex;
	/** The currency chosen by {@link TransferSpinnerListener} (field 1028). */
	int typeIndex;
	/** Per bank, the fund account chosen. */
	int[] accountPositions;
	/** The fund accounts of the bank chosen ({@link #loadAccounts(int)}). */
	String[] accounts = new String[0];
	Spinner bankSpinner;
	Spinner accountSpinner;
	Spinner typeSpinner;
	EditText amountEdit;
	EditText passwordEdit;
	EditText bankPasswordEdit;
	TextView infoView;
	Button submitButton;
	/** Passwords the direction asks on the bank chosen: null none, "1" fund, "2" bank, "3" both. */
	String passwordMode;
	/** The banks' rows (11916); the bank names in the order of the bank spinner. */
	final List<BankAccountInfo> banks = new ArrayList<BankAccountInfo>();
	/**
	 * Distinct bank names in first-seen order; a bank with two fund accounts has two rows in banks
	 * but one name here.
	 */
	final List<String> bankNames = new ArrayList<String>();
	/**
	 * Bound to the main looper, so TransferCallTask runs on the main thread whatever thread
	 * delivers the reply.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void initScreen() {
		setContentView(R.layout.transfer_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(
				screenId == 3100 ? "银行余额" : screenId == 1 ? "证券转银行" : "银行转证券");
		bankSpinner = (Spinner) findViewById(R.id.transfer_bank);
		accountSpinner = (Spinner) findViewById(R.id.transfer_account);
		typeSpinner = (Spinner) findViewById(R.id.transfer_type);
		typeSpinner.setAdapter(adapter(CURRENCIES));
		amountEdit = (EditText) findViewById(R.id.transfer_amount);
		passwordEdit = (EditText) findViewById(R.id.transfer_password);
		bankPasswordEdit = (EditText) findViewById(R.id.transfer_bank_password);
		infoView = (TextView) findViewById(R.id.transfer_info);
		submitButton = (Button) findViewById(R.id.transfer_submit);
		submitButton.setText(screenId == 3100 ? "查询" : "转账");
		amountEdit.setVisibility(screenId == 3100 ? View.GONE : View.VISIBLE);
		bind();
		// The bank list is requested after bind(), so the bank spinner's listener is already set
		// when the reply fills the spinner.
		ResponseData r = TradeSession.createRequest("11916");
		send(r, BANKS);
	}

	/** The listeners of the form's views. */
	void bind() {
		bankSpinner.setOnItemSelectedListener(new TransferBankSpinnerListener(this));
		accountSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(android.widget.AdapterView<?> parent, View v, int position, long id) {
				updatePasswordMode();
			}

			public void onNothingSelected(android.widget.AdapterView<?> parent) {
			}
		});
		typeSpinner.setOnItemSelectedListener(new TransferSpinnerListener(this));
		submitButton.setOnClickListener(new TransferSubmitListener(this));
	}

	/** The currency chosen (field 1028). */
	int currency() {
		return typeIndex;
	}

	ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	/**
	 * Every request carries this screen's id and the id given, which handleResponse reads back
	 * through getRequestId().
	 */
	void send(ResponseData r, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), id);
	}

	/** Fills {@link #accounts} with the fund accounts linked to bank {@code bank}. */
	void loadAccounts(int bank) {
		List<String> list = new ArrayList<String>();
		for (BankAccountInfo b : banks) {
			// Rows are matched by name in the order of banks: rows A/x, B/y, A/z give bank A the
			// accounts x and z.
			if (b.bankName.equals(bankNames.get(bank))) {
				list.add(b.capitalAccount);
			}
		}
		accounts = list.toArray(new String[list.size()]);
	}

	/** The row of the bank and fund account chosen, or null. */
	BankAccountInfo chosen() {
		if (bankNames.isEmpty()) {
			return null;
		}
		// The position counts down over the chosen bank's rows only, so position 1 returns that
		// bank's second row, in loadAccounts' order. With no selection (-1), or a position past
		// the rows, nothing reaches 0 and null is returned.
		int account = accountSpinner.getSelectedItemPosition();
		for (BankAccountInfo b : banks) {
			if (b.bankName.equals(bankNames.get(bankIndex)) && account-- == 0) {
				return b;
			}
		}
		return null;
	}

	/** Another bank or currency: the inputs typed for the last one go. */
	static void clearInputs(Transfer t) {
		t.amountEdit.setText("");
		t.passwordEdit.setText("");
		t.bankPasswordEdit.setText("");
	}

	/** Whether the bank list came. */
	static boolean hasBanks(Transfer t) {
		// True once a successful bank reply with at least one row has been handled.
		return !t.banks.isEmpty();
	}

	/** The passwords the direction asks on the chosen bank, and their fields shown. */
	void updatePasswordMode() {
		BankAccountInfo b = chosen();
		// Screen 3100 reads the balance column, 1 the securities-to-bank column, and any other id
		// the bank-to-securities column.
		String mode = b == null ? null
				: screenId == 3100 ? b.queryBankPwdRequired : screenId == 1 ? b.securityToBankPwdRequired : b.bankToSecurityPwdRequired;
		// "0" and a missing value both mean no password, so both fields are hidden; "3" shows
		// both.
		passwordMode = mode == null || mode.equals("0") ? null : mode;
		passwordEdit.setVisibility("1".equals(passwordMode) || "3".equals(passwordMode) ? View.VISIBLE : View.GONE);
		bankPasswordEdit.setVisibility("2".equals(passwordMode) || "3".equals(passwordMode) ? View.VISIBLE : View.GONE);
		// The info line names the chosen account and currency, and is empty when no row is chosen.
		infoView.setText(b == null ? "" : "资金账号：" + b.capitalAccount + "  币种：" + CURRENCIES[currency()]);
	}

	void showInputWarning() {
		// The balance form has no amount, hence its shorter message.
		Toast t = Toast.makeText(this, screenId == 3100 ? "　　请输入密码。" : "　　转账金额和密码都必须填写。", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/** Asks to confirm the transfer; yes sends it. */
	void showConfirm() {
		BankAccountInfo b = chosen();
		// The row is read again here, so the dialog names the bank and account chosen at this
		// moment; the title gives 证券转银行 for 1 and 银行转证券 otherwise.
		dialog = new AlertDialog.Builder(this).setTitle(screenId == 1 ? "证券转银行" : "银行转证券")
				.setMessage("银行：" + b.bankName + "\n资金账号：" + b.capitalAccount + "\n币种：" + CURRENCIES[currency()] + "\n转账金额："
						+ amountEdit.getText() + "\n\n你确认转账？")
				.setPositiveButton(R.string.confirm, confirmListener()).setNegativeButton(R.string.cancel, null).show();
	}

	DialogInterface.OnClickListener confirmListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				sendRequest();
			}
		};
	}

	/** Sends the transfer, or (screen 3100) the bank balance query. */
	void sendRequest() {
		BankAccountInfo b = chosen();
		// Both password fields are sent whatever passwordMode says; a hidden field sends whatever
		// text it holds.
		ResponseData r = TradeSession.createRequest(screenId == 3100 ? "11908" : "11912").put("1184", b.bankCode)
				.put("1016", b.capitalAccount).put("1028", String.valueOf(currency())).put("1030", passwordEdit.getText().toString())
				.put("1185", bankPasswordEdit.getText().toString());
		// The balance query, 11908, carries no direction and no amount.
		if (screenId != 3100) {
			r.put("1026", String.valueOf(screenId)).put("1187", amountEdit.getText().toString());
		}
		send(r, SEND);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		// A reply with no item is reported as a timeout, for either request.
		if (r == null) {
			handler.post(new TransferCallTask(this, "网络连接超时请重试......"));
		} else if (!r.isSuccess()) {
			handler.post(new TransferCallTask(this, r.getMessage()));
		} else if (response.getRequestId() == BANKS) {
			// A second bank list replaces the first instead of adding to it.
			banks.clear();
			bankNames.clear();
			for (int i = 0; i < r.getRowCount(); i++) {
				BankAccountInfo b = new BankAccountInfo();
				b.bankCode = r.getString(i, "1184");
				b.bankName = r.getString(i, "1186");
				b.currency = r.getString(i, "1028");
				b.capitalAccount = r.getString(i, "1016");
				b.bankToSecurityPwdRequired = r.getString(i, "1190");
				b.securityToBankPwdRequired = r.getString(i, "1191");
				b.queryBankPwdRequired = r.getString(i, "1192");
				banks.add(b);
				if (!bankNames.contains(b.bankName)) {
					bankNames.add(b.bankName);
				}
			}
			// One slot per distinct bank, each starting at account 0.
			accountPositions = new int[bankNames.size()];
			bankSpinner.setAdapter(adapter(bankNames.toArray(new String[bankNames.size()])));
		} else if (screenId == 3100) {
			// The currency shown is the one chosen in the form, not one from the reply; 1078 fills
			// the balance line.
			handler.post(new TransferCallTask(this, "银行：" + r.getString(0, "1186") + "\n币种：" + CURRENCIES[currency()]
					+ "\n银行余额：" + r.getString(0, "1078")));
		} else {
			// Any other successful reply is a transfer, answered with its serial number from 1188.
			handler.post(new TransferCallTask(this, "转账请求已提交，流水号：" + r.getString(0, "1188")));
		}
	}
}
