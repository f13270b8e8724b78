/*
 * Drives one exercise form through two server requests on the same screen: a lookup, sent each
 * time a full code is entered, and the exercise itself. Both are answered in handleResponse and
 * told apart by their request ids. The lookup stores the name and exercise price in fields that
 * the confirmation dialog later reads, and it copies the price into the price input. The chosen
 * shareholder account stays only an index until confirmWarrant turns it into the account row that
 * is sent.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 权证行权: a warrant code of 6 characters is looked up ({@link WarrantTextWatcher} →
 * {@link #refreshView()} → {@link WarrantRunnable} → {@link #queryWarrant(String)}, 11102: name
 * 1037, exercise price 1181); the code, quantity and price are checked
 * ({@link WarrantSubmitListener}), the exercise confirmed ({@link WarrantDialogListener}) and sent
 * (11116 with 1026 "2", 行权, on the shareholder account of the spinner,
 * {@link WarrantSpinnerListener}); the result's button ({@link WarrantConfirmListener}) clears the
 * form.
 */
public class Warrant extends WindowsManager {

	/**
	 * Request ids passed to sendRequest and read back from the reply; handleResponse ignores
	 * replies that carry any other id.
	 */
	private static final int LOOKUP = 2;
	private static final int EXERCISE = 0;

	EditText codeInput;
	EditText quantityInput;
	EditText priceInput;
	TextView warrantNameView;
	TextView priceLimitView;
	String warrantCode;
	/** The shareholder account chosen (row of {@link TradeSession#shareholderAccounts}). */
	int selectedIndex;
	/** Name and exercise price of the warrant looked up last. */
	String warrantName;
	String warrantPrice;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void initScreen() {
		setContentView(R.layout.warrant_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("权证行权");
		Spinner accounts = (Spinner) findViewById(R.id.warrant_account);
		// One spinner label per shareholder account, taken from column 1 of its row, so spinner
		// position i matches the row i that confirmWarrant reads through selectedIndex.
		String[] labels = new String[TradeSession.shareholderAccounts.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = TradeSession.shareholderAccounts[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accounts.setAdapter(adapter);
		accounts.setOnItemSelectedListener(new WarrantSpinnerListener(this));
		codeInput = (EditText) findViewById(R.id.warrant_code);
		quantityInput = (EditText) findViewById(R.id.warrant_quantity);
		priceInput = (EditText) findViewById(R.id.warrant_price);
		warrantNameView = (TextView) findViewById(R.id.warrant_name);
		priceLimitView = (TextView) findViewById(R.id.warrant_limit);
		codeInput.addTextChangedListener(new WarrantTextWatcher(this));
		findViewById(R.id.warrant_submit).setOnClickListener(new WarrantSubmitListener(this));
	}

	/** A full code was typed: looks it up. */
	void refreshView() {
		// Posted to the main looper rather than run inline, so the lookup starts after the current
		// callback has returned; the code passed is the one held when the runnable is built.
		handler.post(new WarrantRunnable(this, warrantCode));
	}

	void queryWarrant(String code) {
		// 1003 goes out as "0" and 1036 carries the code; the reply comes back under id LOOKUP.
		ResponseData r = TradeSession.createRequest("11102").put("1003", "0").put("1036", code);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), LOOKUP);
	}

	void clearWarrantName() {
		warrantName = null;
	}

	void clearWarrantPrice() {
		warrantPrice = null;
	}

	/** 0: code or quantity missing; 1: the code is not 6 characters; 2: no price. */
	void showInputError(int kind) {
		String text = kind == 0 ? "　　权证代码、数量都必须填写。" : kind == 1 ? "　　权证代码须为完整 6 位。" : "　　行权价格必须填写。";
		Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/** The inputs passed: asks to confirm the exercise. */
	void submitWarrant() {
		// With no name looked up (warrantName null) the name line is left empty; the other values
		// are the inputs exactly as typed.
		String text = "权证代码：" + codeInput.getText() + "\n权证名称：" + (warrantName == null ? "" : warrantName) + "\n行权价格："
				+ priceInput.getText() + "\n行权数量：" + quantityInput.getText() + "\n\n你确认行权？";
		dialog = new AlertDialog.Builder(this).setTitle("权证行权").setMessage(text)
				.setPositiveButton(R.string.confirm, new WarrantDialogListener(this)).setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** Sends the exercise. */
	void confirmWarrant() {
		// Checked before indexing the account table, which has no row 0 when it is empty.
		if (TradeSession.shareholderAccounts.length == 0) {
			showMessage("　　没有可用的股东帐号。");
			return;
		}
		// Column 0 of the account row goes out as 1021 and column 1 (the spinner label) as 1019;
		// the quantity and price are sent as raw input text, with 1029 fixed at "1".
		String[] account = TradeSession.shareholderAccounts[selectedIndex];
		ResponseData r = TradeSession.createRequest("11116").put("1026", "2").put("1021", account[0])
				.put("1019", account[1]).put("1036", codeInput.getText().toString())
				.put("1041", priceInput.getText().toString()).put("1029", "1")
				.put("1040", quantityInput.getText().toString());
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(r.toBytes()) }, 21000, screenId), EXERCISE);
	}

	/** Clears the form for the next exercise. */
	void resetForm() {
		codeInput.setText("");
		quantityInput.setText("");
		priceInput.setText("");
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// No items, or an empty array, give a null reply, which each branch below treats as a
		// failure.
		ResponseData r = items == null || items.length == 0 ? null : ResponseData.parse(items[0].getData());
		if (response.getRequestId() == LOOKUP) {
			// A failed or empty lookup changes only the name view; the stored name and price, the
			// limit text and the price input keep their earlier values.
			if (r == null || !r.isSuccess() || r.getRowCount() == 0) {
				warrantNameView.setText("无此权证代码");
				return;
			}
			warrantName = r.getString(0, "1037");
			warrantPrice = r.getString(0, "1181");
			warrantNameView.setText(warrantName);
			priceLimitView.setText("行权价格：" + warrantPrice);
			// Overwrites whatever price the user typed with the warrant's exercise price.
			priceInput.setText(warrantPrice);
		} else if (response.getRequestId() == EXERCISE) {
			// No reply at all leaves the outcome unknown, so the user is sent to today's orders.
			// Success shows the order number from field 1042 of row 0, and failure shows the
			// server's message.
			String text = r == null ? "网络连接异常，请查询今日委托，确认行权是否成功。" : r.isSuccess() ? "委托编号为：" + r.getString(0, "1042")
					: r.getMessage();
			// The button's listener clears the form whatever the result was.
			dialog = new AlertDialog.Builder(this).setMessage(text)
					.setPositiveButton(R.string.confirm, new WarrantConfirmListener(this)).show();
		}
	}
}
