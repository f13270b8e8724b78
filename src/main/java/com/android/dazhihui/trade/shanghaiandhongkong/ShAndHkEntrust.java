/*
 * A buy or sell order screen for Hong Kong stocks. Watchers on the code, price and quantity fields
 * and a background poll thread feed the screen's shared fields. refreshScreen, run on the screen's
 * refresh, sends the due limit query and repeats a lookup that got no name. Replies come back to
 * handleResponse by request id: 2 for the lookup, 3 for the limit query, 5 for the order. The
 * lookup fills the name, units and steps. A limit reply is applied only while the price field
 * still holds the price it was asked for. The order is checked in confirmEntrust and confirmed or
 * refused in a dialog.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.AlertDialog;
import android.text.InputFilter;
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

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 沪港通买入/卖出: an order of a Hong Kong stock (extra "entrustType" 0 buy, 1 sell). A 5-character
 * code is looked up (12670, as the declare screens do); its reply 12671 brings the name 1037, the
 * latest price 1181, the lot size 6040 (每手股数, the quantity step), the price step 6041 and the
 * price unit 6042. Two seconds after the price was changed (the poll thread) the limit query
 * 12676 asks, for the account, code, price 1041 and side 1026, how much may be ordered (6043, shown
 * under the quantity) and the price step at that price (6041). The order is 12672 (1019 account,
 * 1021 market, 1036 code, 1041 price, 1040 quantity, 1026 side, 2315 "3"); its reply brings the
 * order number 1042 or the reason of a refusal.
 */
public class ShAndHkEntrust extends WindowsManager {

	/** Unit of the price, "0" while no stock is looked up (the price steppers are off). */
	String priceUnit = "0";
	/** Step of the price, "0" while unknown (the price steppers are off). */
	String priceStep = "0";
	EditText codeEdit;
	EditText priceEdit;
	EditText countEdit;
	TextView stockNameView;
	TextView priceUnitView;
	/** The lot size, the step of the quantity; "" while unknown (the quantity steppers are off). */
	TextView countStepView;
	private TextView maxCountView;
	private TextView totalView;
	private Spinner accountSpinner;
	private AlertDialog entrustDialog;

	/** 0 buy, 1 sell. */
	int entrustType;
	/** The code looked up, null while the code field holds no 5 characters. */
	String stockCode;
	/**
	 * Built and started in initScreen. refreshScreen reads and clears its priceQueryDue and
	 * codeExpired flags.
	 */
	EntrustPollThread pollThread;
	/**
	 * Volatile so a change is seen across threads, between the UI thread and the poll thread.
	 */
	volatile boolean pollStopped;
	/** The price in the field, and the price the limit query was last due for. */
	volatile String currentPrice = "";
	/**
	 * Volatile like currentPrice, as both are shared with the poll thread.
	 */
	volatile String lastPrice = "";
	/** While the screen itself puts a price in the field, the quantity shown is kept. */
	boolean keepInquiry;
	/** The price the quantity shown was asked for ("" none). */
	String inquiryPrice = "";
	/** Whether a changed price is queried at once rather than after the poll's two seconds. */
	boolean autoLimitQuery;
	/** How the price last changed: 0 typed, 1 stepped up, 2 stepped down. */
	int priceDirection;
	private ResponseData limitRequest;

	/**
	 * Exact decimal arithmetic, so "8.50" plus "0.01" gives 8.51 with no binary rounding. Text
	 * that is not a number throws NumberFormatException.
	 */
	static BigDecimal addPrice(String price, String step) {
		return new BigDecimal(price).add(new BigDecimal(step));
	}

	static BigDecimal subtractPrice(String price, String step) {
		// Exact like addPrice; nothing here stops the result going to zero or below.
		return new BigDecimal(price).subtract(new BigDecimal(step));
	}

	void setPriceDirection(int direction) {
		priceDirection = direction;
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.shhk_entrust);
		// With no extra the screen opens as a buy.
		entrustType = savedState.getInt("entrustType", 0);
		((CustomTitle) findViewById(R.id.shhk_entrust_title)).setTitleText(entrustType == 0 ? ShAndHkTradeMenu.ITEM_1 : ShAndHkTradeMenu.ITEM_2);
		accountSpinner = (Spinner) findViewById(R.id.shhk_entrust_account);
		codeEdit = (EditText) findViewById(R.id.shhk_entrust_code);
		stockNameView = (TextView) findViewById(R.id.shhk_entrust_name);
		priceEdit = (EditText) findViewById(R.id.shhk_entrust_price);
		priceUnitView = (TextView) findViewById(R.id.shhk_entrust_price_unit);
		countEdit = (EditText) findViewById(R.id.shhk_entrust_count);
		countStepView = (TextView) findViewById(R.id.shhk_entrust_count_step);
		maxCountView = (TextView) findViewById(R.id.shhk_entrust_max_count);
		totalView = (TextView) findViewById(R.id.shhk_entrust_total);
		((Button) findViewById(R.id.btn_entrust)).setText(entrustType == 0 ? "买入" : "卖出");

		// Accounts may still be null after loading. Then the spinner is disabled, and
		// confirmEntrust refuses the order.
		if (ShAndHkTradeMenu.accounts == null) {
			ShAndHkTradeMenu.loadAccounts();
		}
		if (ShAndHkTradeMenu.accounts != null) {
			String[] names = new String[ShAndHkTradeMenu.accounts.length];
			for (int i = 0; i < names.length; i++) {
				// Each entry is the market's display name and the account number, in the order of
				// the accounts array, so a spinner position indexes that array directly.
				names[i] = TradeSession.getMarketName(ShAndHkTradeMenu.accounts[i][0]) + " " + ShAndHkTradeMenu.accounts[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
		} else {
			accountSpinner.setEnabled(false);
		}

		pollThread = new EntrustPollThread(this);
		// A daemon thread does not keep the process alive on its own.
		pollThread.setDaemon(true);
		// The code field takes at most 5 characters, the length of a code the lookup is sent for.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new EntrustCodeWatcher(this));
		priceEdit.addTextChangedListener(new EntrustPriceWatcher(this));
		countEdit.addTextChangedListener(new EntrustTotalWatcher(this));
		EntrustButtonListener buttons = new EntrustButtonListener(this);
		for (int id : new int[] { R.id.img_price_up, R.id.img_price_down, R.id.img_count_up, R.id.img_count_down, R.id.btn_clear,
				R.id.btn_entrust }) {
			findViewById(id).setOnClickListener(buttons);
		}
		// Started only after every view, watcher and listener is in place.
		pollThread.start();
	}

	/** The account chosen: {market type, account}. */
	private String[] account() {
		// getSelectedItemPosition can be -1 when nothing is selected, so it is clamped to the
		// first account. Callers must first check that accounts is non-null.
		return ShAndHkTradeMenu.accounts[Math.max(0, accountSpinner.getSelectedItemPosition())];
	}

	private static String market(String type) {
		// Market type "3" goes on the wire as "17", the market the lookup uses. Other types pass
		// through unchanged.
		return "3".equals(type) ? "17" : type;
	}

	private void send(ResponseData request, boolean showProgress, int id) {
		// Every request goes as one record in one item, and the id comes back on the reply to
		// route it in handleResponse.
		RequestItem[] items = { new RequestItem(request.toBytes()) };
		sendRequest(showProgress, new NetworkRequest(items, 21000, screenId), id);
	}

	/** Looks up the code in the field (12670). */
	void sendQuery(boolean showProgress) {
		if (stockCode != null) {
			// The lookup always names market "17", whichever account is chosen.
			send(TradeSession.createRequest("12670").put("1036", stockCode).put("1021", "17").put("2315", "3"), showProgress, 2);
		}
	}

	/** The code no longer names a stock: what its lookup and limit query showed goes. */
	void clearStockInfo() {
		stockNameView.setText("");
		priceUnit = "0";
		priceStep = "0";
		priceUnitView.setText("");
		countStepView.setText("");
		cancelInquiry();
	}

	/** The quantity shown no longer answers the price in the field. */
	void cancelInquiry() {
		inquiryPrice = "";
		maxCountView.setText("");
	}

	/** The limit query for the code and the price in the field; its price becomes the inquiry's. */
	void prepareLimitQuery() {
		limitRequest = null;
		// Returning with limitRequest null makes the next sendLimitQuery do nothing.
		if (stockCode == null || ShAndHkTradeMenu.accounts == null || priceEdit.getText().length() == 0) {
			return;
		}
		// Recording the price here lets handleResponse drop a 12677 reply once the field has moved
		// on.
		inquiryPrice = priceEdit.getText().toString();
		limitRequest = TradeSession.createRequest("12676").put("1019", account()[1]).put("1036", stockCode)
				.put("1041", inquiryPrice).put("1026", entrustType).put("2315", "3").put("1021", market(account()[0]));
	}

	void sendLimitQuery() {
		if (limitRequest != null) {
			send(limitRequest, false, 3);
			// Cleared after sending, so one prepared query goes out at most once.
			limitRequest = null;
		}
	}

	/** Shows price times quantity; nothing while either is missing. */
	void updateTotal() {
		try {
			// An empty or non-numeric field throws NumberFormatException and blanks the total. For
			// example 8.50 × 200 shows "金额：1700.00" followed by the unit.
			BigDecimal total = new BigDecimal(priceEdit.getText().toString()).multiply(new BigDecimal(countEdit.getText().toString()));
			totalView.setText("金额：" + total.setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + priceUnitView.getText());
		} catch (NumberFormatException e) {
			totalView.setText("");
		}
	}

	/** Empties the form (the side stays). */
	void clearInputs() {
		codeEdit.setText("");
		priceEdit.setText("");
		countEdit.setText("");
		// The tracked prices are reset here, beside the field texts.
		currentPrice = "";
		lastPrice = "";
	}

	/** Checks the form and sends the order. */
	void confirmEntrust() {
		// Checks run in order, and the first that fails shows its toast and sends nothing.
		if (ShAndHkTradeMenu.accounts == null) {
			Toast.makeText(this, "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
		} else if (stockCode == null || stockNameView.getText().length() == 0) {
			Toast.makeText(this, "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
		} else if (!positive(priceEdit.getText().toString())) {
			Toast.makeText(this, "请输入委托价格。", Toast.LENGTH_SHORT).show();
		} else if (!positive(countEdit.getText().toString())) {
			Toast.makeText(this, "请输入委托数量。", Toast.LENGTH_SHORT).show();
		} else {
			// Side 1026 is written through put(String, int), so 0 or 1 goes out as text.
			send(TradeSession.createRequest("12672").put("1019", account()[1]).put("1036", stockCode)
					.put("1041", priceEdit.getText().toString()).put("1040", countEdit.getText().toString())
					.put("1026", entrustType).put("2315", "3").put("1021", market(account()[0])), true, 5);
		}
	}

	private static boolean positive(String number) {
		try {
			// Zero, negatives and text that is not a number, the empty string included, all count
			// as not positive.
			return new BigDecimal(number).signum() > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	void closeEntrustDialog() {
		// Dismissed only while showing, so a repeated call or one after dismissal does nothing.
		if (entrustDialog != null && entrustDialog.isShowing()) {
			entrustDialog.dismiss();
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// With no items the order alone gets a warning, because it may have reached the server
		// anyway. Lookups and limit queries that fail this way are dropped silently.
		if (items == null) {
			if (response.getRequestId() == 5) {
				showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
			}
			return;
		}
		// Only the first item is read, matching the one item send puts in each request.
		ResponseData data = ResponseData.parse(items[0].getData());
		if (response.getRequestId() == 5) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			if (data.isSuccess()) {
				// The order number is taken from row 0. It reads null when the reply carries no
				// row.
				b.setTitle("委托确认").setMessage("委托已提交，委托编号：" + data.getString(0, "1042"))
						.setPositiveButton("确认", new EntrustConfirmListener(this))
						.setNegativeButton("取消", new EntrustClearDialogListener(this));
			} else {
				b.setTitle("委托提示").setMessage(data.getMessage()).setNegativeButton("取消", new EntrustDismissListener(this));
			}
			entrustDialog = b.show();
			// Also stored in the screen's shared dialog field.
			dialog = entrustDialog;
		} else if (!data.isSuccess()) {
			showMessage(data.getMessage());
			if (response.getRequestId() == 2) {
				// A refused lookup empties the code field, so the bad code is not kept.
				codeEdit.setText("");
			}
		} else if ("12671".equals(data.getFunctionId()) && stockCode != null) {
			stockNameView.setText(data.getString(0, "1037"));
			priceUnit = text(data.getString(0, "6042"));
			priceStep = text(data.getString(0, "6041"));
			// The "0" sentinel is shown as a blank rather than as a unit.
			priceUnitView.setText("0".equals(priceUnit) ? " " : priceUnit);
			countStepView.setText(data.getString(0, "6040") == null ? "" : data.getString(0, "6040"));
			if (priceEdit.getText().length() == 0 && data.getString(0, "1181") != null) {
				// The price is filled from the latest price only while the field is empty.
				// keepInquiry stays true only around this setText, so the quantity already shown
				// survives the screen's own change.
				keepInquiry = true;
				priceEdit.setText(data.getString(0, "1181"));
				keepInquiry = false;
			}
		} else if ("12677".equals(data.getFunctionId()) && inquiryPrice.equals(priceEdit.getText().toString())) {
			priceStep = text(data.getString(0, "6041"));
			maxCountView.setText((entrustType == 0 ? "可买数量：" : "可卖数量：") + data.getString(0, "6043"));
		}
	}

	private static String text(String value) {
		// Missing or empty values become "0", the value that marks a price unit or step as
		// unknown.
		return value == null || value.length() == 0 ? "0" : value;
	}

	/** Sends the limit query the poll thread found due, and looks a code up again that got no name in 5 seconds. */
	@Override
	public void refreshScreen() {
		// Each flag is cleared before acting on it, so one raise triggers one query or one lookup.
		if (pollThread.priceQueryDue) {
			pollThread.priceQueryDue = false;
			prepareLimitQuery();
			sendLimitQuery();
		}
		if (pollThread.codeExpired) {
			pollThread.codeExpired = false;
			// The code is looked up again only if its name is still missing, without a progress
			// display.
			if (stockNameView.getText().length() == 0) {
				sendQuery(false);
			}
		}
	}

	@Override
	public void onScreenDestroy() {
		// Setting the volatile flag is all this does on destroy; the daemon poll thread is not
		// joined.
		pollStopped = true;
	}
}
