/*
 * Typing the sixth character of a code runs lookUp. Its reply (LOOKUP) fills the name, quote and
 * price, and selects the shareholder account whose market matches 1021. The order button runs
 * confirm, which checks the fields and shows a dialog; only the dialog's confirm calls order,
 * which reads the spinner again and sends 11116 (ORDER). Any code edit first clears the name,
 * quote and price, so they do not keep the previous code's data. screenId 1 sells; any other value
 * buys.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 委托买入 (extra screenId 0) and 委托卖出 (1): a code of 6 digits is looked up (11102, as the
 * new-share purchase does: name 1037, price 1181, previous close 1178, limits 1172/1173, 买一
 * 1156, 卖一 1167, market 1021 choosing the shareholder account); price, quantity and the
 * shareholder account are checked, confirmed, and the order is sent (11116: 1026 side, 1021/1019
 * account, 1036 code, 1041 price, 1040 quantity); the reply shows the order number 1042 or why it
 * was refused.
 */
public class EntrustNew extends WindowsManager {

	/**
	 * Request ids returned by getRequestId, so lookups and orders are handled apart.
	 */
	private static final int LOOKUP = 2;
	private static final int ORDER = 0;

	Spinner accountSpinner;
	EditText codeEdit;
	EditText priceEdit;
	EditText quantityEdit;
	TextView nameView;
	TextView quoteView;

	@Override
	public void initScreen() {
		setContentView(R.layout.entrust_new);
		String side = screenId == 1 ? "卖出" : "买入";
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("委托" + side);
		accountSpinner = (Spinner) findViewById(R.id.entrust_account);
		// Labels come from column 1 of each shareholder row; column 0 is the market matched
		// against 1021. The spinner position and the row index are the same.
		String[] labels = new String[TradeSession.shareholderAccounts.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = TradeSession.shareholderAccounts[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		codeEdit = (EditText) findViewById(R.id.entrust_code);
		priceEdit = (EditText) findViewById(R.id.entrust_price);
		quantityEdit = (EditText) findViewById(R.id.entrust_quantity);
		nameView = (TextView) findViewById(R.id.entrust_name);
		quoteView = (TextView) findViewById(R.id.entrust_quote);
		codeEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				nameView.setText("");
				quoteView.setText("");
				priceEdit.setText("");
				// Only a length of exactly 6 looks up: "60051" just clears the fields, while
				// "600519" clears them and sends 11102.
				if (s.length() == 6) {
					lookUp(s.toString());
				}
			}
		});
		Button ok = (Button) findViewById(R.id.entrust_ok);
		ok.setText(side);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void send(ResponseData request, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** Asks for the name and quote of {@code code}. */
	void lookUp(String code) {
		// 1003 "0" and the code in 1036 are sent with the LOOKUP id.
		send(TradeSession.createRequest("11102").put("1003", "0").put("1036", code), LOOKUP);
	}

	/** Checks the inputs, then asks the user to confirm the order. */
	void confirm() {
		String code = codeEdit.getText().toString();
		// Checks run in order: empty fields, then the code's length, then whether any account
		// exists.
		if (code.length() == 0 || priceEdit.getText().length() == 0 || quantityEdit.getText().length() == 0) {
			toast("　　股票代码、价格、数量都必须填写。");
		} else if (code.length() != 6) {
			toast("　　股票代码须为完整 6 位。");
		} else if (TradeSession.shareholderAccounts.length == 0) {
			// With no accounts, the spinner position would be -1 (INVALID_POSITION) and indexing
			// the array would throw, so this case stops here.
			toast("　　没有可用的股东帐号。");
		} else {
			String[] account = TradeSession.shareholderAccounts[accountSpinner.getSelectedItemPosition()];
			String text = "股东帐号：" + account[1] + "\n证券代码：" + code + "\n证券名称：" + nameView.getText() + "\n委托价格："
					+ priceEdit.getText() + "\n委托数量：" + quantityEdit.getText() + "\n\n你确认" + (screenId == 1 ? "卖出" : "买入")
					+ "此股？";
			dialog = new AlertDialog.Builder(this).setTitle("委托确认").setMessage(text)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							// The order is built on confirm from the fields and spinner as they
							// are then.
							order();
						}
					}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	/** Sends the order. */
	void order() {
		String[] account = TradeSession.shareholderAccounts[accountSpinner.getSelectedItemPosition()];
		// 1026 is "1" to sell and "0" to buy; 1021 is the account's market and 1019 its number;
		// 1029 goes as "1".
		send(TradeSession.createRequest("11116").put("1026", screenId == 1 ? "1" : "0").put("1021", account[0])
				.put("1019", account[1]).put("1036", codeEdit.getText().toString())
				.put("1041", priceEdit.getText().toString()).put("1029", "1")
				.put("1040", quantityEdit.getText().toString()), ORDER);
	}

	private void toast(String text) {
		Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// An empty response leaves an order's outcome unknown, hence the advice to check today's
		// orders; lookups get the same message.
		if (items == null || items.length == 0) {
			toast("　　网络连接异常，请查询今日委托，确认委托是否成功。");
			return;
		}
		ResponseData r = ResponseData.parse(items[0].getData());
		if (response.getRequestId() == LOOKUP) {
			// A failed lookup or one without rows is reported as an unknown code; the fields stay
			// as the text watcher cleared them.
			if (!r.isSuccess() || r.getRowCount() == 0) {
				toast("无此股票代码.");
				return;
			}
			String market = r.getString(0, "1021");
			// The first account with a matching market is selected; with no match, the selection
			// stays as it was.
			for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
				if (TradeSession.shareholderAccounts[i][0].equals(market)) {
					accountSpinner.setSelection(i);
					break;
				}
			}
			nameView.setText(r.getString(0, "1037"));
			quoteView.setText("现价 " + r.getString(0, "1181") + "  涨停 " + r.getString(0, "1172") + "  跌停 "
					+ r.getString(0, "1173") + "\n买一 " + r.getString(0, "1156") + "  卖一 " + r.getString(0, "1167"));
			// The price field is prefilled with the current price 1181 and can be edited before
			// ordering.
			priceEdit.setText(r.getString(0, "1181"));
		} else if (response.getRequestId() == ORDER) {
			if (r.isSuccess()) {
				showMessage("委托编号为：" + r.getString(0, "1042"));
				// On success only the quantity is cleared, so code and price stay for another
				// order.
				quantityEdit.setText("");
			} else {
				showMessage(r.getMessage());
			}
		}
	}
}
