/*
 * Shows the purchase form for one new issue and submits its order. initScreen fills the form from
 * the eight-field row under "nsp_rep_token" and, when that row carries a code, calls
 * queryStockInfo at once. That query goes out with request id 2; handleResponse fills the name,
 * the prices and the shareholder selection from the reply and prefills the purchase price. The
 * confirm path reaches submitPurchase, which sends the order with request id 0; on success a toast
 * shows the order number and the screen closes. shareholderCode and priceManuallySet are shared
 * with the helper listeners through package-private members.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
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
import com.android.dazhihui.util.ColorUtil;
import com.prinelor.R;

/**
 * 新股申购
 * <p>
 * The purchase form of one new issue, opened by {@link NewStocks} with the issue's row
 * ("nsp_rep_token"): it looks the code up (11102), then buys it (11116) on the shareholder
 * account chosen among those of the login ({@link TradeSession#shareholderAccounts}).
 */
public class NewStockPurch extends WindowsManager {

	/** 股票代码*/
	EditText stockCodeEdit;

	/**股票名称*/
	TextView stockNameView;

	/**当前价格*/
	EditText currentPriceEdit;

	/** 申购价格*/
	EditText priceEdit;

	/** 申购数量 */
	EditText quantityEdit;

	/** 发行数量 */
	EditText toBuySellQuantityEdit;

	/** 涨停价 */
	TextView swellLimitView;

	/** 跌停价 */
	TextView dropLimitView;

	/**买1*/
	private TextView buy1View;

	/**卖1*/
	private TextView sell1View;

	/**股东帐号集合*/
	String[] shareholderInfo;

	/**股东代码 **/
	String shareholderCode;

	/** 股东代码下来列表 */
	Spinner shareholderSpinner;

	/**新股申购信息 */
	StockPurchInfo info;

	/**
	 * Code sent by queryStockInfo; initScreen seeds it from the incoming row.
	 */
	String stockCode = "";
	/**
	 * Holds whichever colour handleResponse computed last; each quote reply overwrites it three
	 * times.
	 */
	private int priceColor = -1;
	/**
	 * Buy price from the latest quote reply, used to prefill the purchase price box.
	 */
	private String currentPrice = "";
	/**
	 * Code from the incoming row, or null when the screen was opened without extras; a non-null
	 * value triggers the first query.
	 */
	private String initialStockCode = null;
	private String shareholderName = null;
	/**
	 * Set to true once a quote reply with rows has been shown.
	 */
	private boolean dataLoaded = false;
	/**
	 * While true, quote replies leave the purchase price box alone; clearPriceManuallySet resets
	 * it.
	 */
	boolean priceManuallySet = false;

	@Override
	public final void onScreenResume() {
	}

	/**新股申购界面的数据请求处理方法*/
	@Override
	public final void handleResponse(NetworkResponse data) {
			// TICK_REPLY is dropped silently. With no packets, only code 0 (a purchase whose reply
			// was lost) shows a toast; any other empty response is ignored.
			RequestItem[] rs = data.getItems();
			// Request ids match the senders: 0 is submitPurchase, 2 is queryStockInfo.
			if (data.getRequestId() == TICK_REPLY) {
				// 不处理
			} else if (rs == null) {
				if (data.getRequestId() == 0) {
					Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// 解析返回数据
				ResponseData result = ResponseData.parse(rs[0].getData());
				// Only the first packet of the reply is parsed.
				if (data.getRequestId() == 0) {
					// 提交委托
					if (!result.isSuccess()) {
						// 出错
						Toast toast = Toast.makeText(this, result.getMessage(),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// 提交委托成功
						Toast toast = Toast.makeText(this, "委托编号为：" + result.getString(0, "1042"),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

						finish();
					}
				} else if (data.getRequestId() == 2) {
					// 股票信息查询返回
					if (!result.isSuccess()) {
						Toast toast = Toast.makeText(this, "无此股票代码.",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Rows are read even after the "no such code" toast, so a failed reply that
					// still carries rows fills the form.
					if (result.getRowCount() != 0) {
						// Field 1021 names the account the issue belongs to. The spinner is moved
						// only when it differs from the selected account's first entry and a
						// matching account exists. ArrayAdapter item ids equal positions, so the
						// id indexes shareholderAccounts directly.
						String shareholder = result.getString(0, "1021");
						if (TradeSession.shareholderAccounts.length > 0) {
							if (!shareholder.equals(TradeSession.shareholderAccounts[(int) shareholderSpinner.getSelectedItemId()][0])) {
								for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
									if (shareholder.equals(TradeSession.shareholderAccounts[i][0])) {
										shareholderSpinner.setSelection(i);
										break;
									}
								}
							}
						}
						if (shareholderName != null && !shareholderName.equals("")) {
							for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
								if (shareholderName.equals(TradeSession.shareholderAccounts[i][1])) {
									shareholderSpinner.setSelection(i);
									break;
								}
							}

						}

						// Kept for submitPurchase, which sends "0" in its place when this is null.
						shareholderCode = result.getString(0, "1003");
						String buyPrice = result.getString(0, "1181");
						String sellPrice = result.getString(0, "1178");
						// The displayed price is field 1181, passed through priceOrDefault with
						// 1178 both before and after formatting. 1178 is also the reference that
						// every colour below is computed against.
						buyPrice = TradeSession.priceOrDefault(buyPrice, sellPrice);
						buyPrice = TradeSession.formatPrice(buyPrice);
						sellPrice = TradeSession.formatPrice(sellPrice);
						buyPrice = TradeSession.priceOrDefault(buyPrice, sellPrice);
						priceColor = ColorUtil.getPriceColor(buyPrice, sellPrice);
						currentPrice = buyPrice;
						stockNameView.setText(result.getString(0, "1037"));
						// The display keeps three decimals, while the prefilled input goes through
						// formatInputPrice instead.
						currentPriceEdit.setText(TradeSession.formatDecimal(buyPrice, 3));
						currentPriceEdit.setTextColor(priceColor);
						String swellLimit = result.getString(0, "1172");
						priceColor = ColorUtil.getPriceColor(swellLimit, sellPrice);
						swellLimitView.setText(swellLimit);
						swellLimitView.setTextColor(priceColor);
						String dropLimit = result.getString(0, "1173");
						priceColor = ColorUtil.getPriceColor(dropLimit, sellPrice);
						dropLimitView.setText(dropLimit);
						dropLimitView.setTextColor(priceColor);
						buy1View.setText(result.getString(0, "1156"));
						buy1View.setTextColor(Color.RED);
						sell1View.setText(result.getString(0, "1167"));
						sell1View.setTextColor(Color.GREEN);

						dataLoaded = true;
						// A price the user typed survives later quote replies.
						if (!priceManuallySet) {
							priceEdit.setText(TradeSession.formatInputPrice(currentPrice));
						}
					}
				}
			}
	}
	
	/**获取新股申购界面的组件*/
	@Override
	public final void initScreen() {
		// 解析intent
		Intent intent = getIntent();
		// Without extras, info stays null, no query is sent and submitPurchase refuses to send.
		Bundle b = intent.getExtras();
		StockPurchInfo purchInfo = null;
		if (b != null) {
			String[] information = b.getStringArray("nsp_rep_token");
			int nCount = information.length;
			purchInfo = new StockPurchInfo(this);
			// Positions 0 to 7 follow the column order of the NewStocks table: name, code, issue
			// price, issue quantity, purchase date, P/E, purchase limit and listing date.
			for (int i = 0; i < nCount; i++) {
				purchInfo.stockName = information[0];
				purchInfo.stockCode = information[1];
				purchInfo.issuePrice = information[2];
				purchInfo.issueQuantity = information[3];
				purchInfo.purchaseDate = information[4];
				purchInfo.peRatio = information[5];
				purchInfo.purchaseLimit = information[6];
				purchInfo.listingDate = information[7];
			}
		}
		info = purchInfo;
		initialStockCode = info == null ? null : info.stockCode;

		setContentView(R.layout.newstock_purch);

		// 股东代码下拉列表
		String[] shareholderarr = new String[TradeSession.shareholderAccounts.length];
		for (int i = 0; i < shareholderarr.length; i++) {
			shareholderarr[i] = TradeSession.shareholderAccounts[i][1];
		}
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, shareholderarr);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		shareholderSpinner = (Spinner) this.findViewById(R.id.entrust_ShareholderAccount);
		shareholderSpinner.setVisibility(1);
		shareholderSpinner.setAdapter(adapter);
		shareholderSpinner.setOnItemSelectedListener(new ShareholderSelectListener(this));

		 stockNameView=(TextView)this.findViewById(R.id.entrust_StockNameStr);
		 stockCodeEdit = (EditText) findViewById(R.id.entrust_StockCode);
		 priceEdit = (EditText) findViewById(R.id.entrust_StockPrice);
		 quantityEdit = (EditText) findViewById(R.id.entrust_StockQuanyity);
		 currentPriceEdit = (EditText) findViewById(R.id.entrust_StockName);
		 toBuySellQuantityEdit = (EditText) findViewById(R.id.entrust_ToBuySellQuanyity);
		 swellLimitView = (TextView) findViewById(R.id.entrust_SwellLimit);
		 dropLimitView = (TextView) findViewById(R.id.entrust_DropLimit);
		 buy1View = (TextView) this.findViewById(R.id.entrust_Buy_1);
		 sell1View = (TextView) this.findViewById(R.id.entrust_Sell_1);

		// 限制code为6位
		stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// Quote and issue fields are display only; only the code, price and quantity are edited.
		currentPriceEdit.setFocusable(false);
		toBuySellQuantityEdit.setFocusable(false);
		swellLimitView.setFocusable(false);
		dropLimitView.setFocusable(false);
        // 设置申购价格、申购数量、发行数量的前缀
        TextView buyPriceStrView = (TextView) this.findViewById(R.id.entrust_BuyPriceStr);
        TextView buyQuanyityStrView = (TextView) this.findViewById(R.id.entrust_BuyQuanyityStr);
        TextView toBuySellQuanyityStrView = (TextView) this.findViewById(R.id.entrust_ToBuySellQuanyityStr);
        buyPriceStrView.setText("申购" + "价格：");
        buyQuanyityStrView.setText("申购" + "数量：");
        // The issue quantity comes from the incoming row, not from the quote reply.
        toBuySellQuantityEdit.setText(info == null ? null : info.issueQuantity);
        toBuySellQuanyityStrView.setText("发行" + "数量：");

		Button confirmButton = (Button) findViewById(R.id.entrust_certain);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		// The code is filled and queried before the watcher is attached, so this setText does not
		// reach StockCodeWatcher.
		if(initialStockCode != null) {
			stockCodeEdit.setText(initialStockCode);
            stockCode = initialStockCode;
            queryStockInfo();
        }
		stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));
	}
	/** 新股申购界面事件处理方法*/
	@Override
	public final void handleEvent(int id) {

	}
	
	/** 新股申购界面MENU菜单处理方法*/
	@Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void refreshScreen() {

	}

	@Override
	public final void onScreenDestroy() {
	}

	/**查询股票信息*/
	public final void queryStockInfo() {
		// Query 11102 takes the code in 1036 and "0" in 1003; request id 2 routes the reply to the
		// quote branch of handleResponse.
		ResponseData request = TradeSession.createRequest("11102").put(
				"1003", "0").put(
				"1036", stockCode);

		RequestItem[] items = new RequestItem[1];
		items[0] = new RequestItem(request.toBytes());
		NetworkRequest data = new NetworkRequest(items,
				21000, screenId);

		sendRequest(data, 2);
	}

	/** 当前选中的股东帐号，无帐号时返回空帐号 */
	String[] getSelectedShareholder() {
		// An empty account list yields two empty strings, so callers can read index 0 and 1 in
		// every case.
		int index = (int) shareholderSpinner.getSelectedItemId();
		return TradeSession.shareholderAccounts.length == 0 ? new String[] { "", "" }
				: TradeSession.shareholderAccounts[index];
	}

	/** 弹出申购确认对话框 */
	void showConfirmDialog() {
		// The positive button hands control to PurchaseConfirmListener; cancel only closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle("你确认申购此股？")
				.setPositiveButton(R.string.confirm, new PurchaseConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Called from the helper listeners; with the code cleared, submitPurchase sends "0" in field
	 * 1003.
	 */
	void clearShareholderCode() {
		shareholderCode = null;
	}

	void clearPriceManuallySet() {
		priceManuallySet = false;
	}

	/** 提交申购委托 */
	void submitPurchase() {
		String quantity = quantityEdit.getText().toString();
		// Sends only when the screen has an issue row and a quantity is entered; otherwise it
		// shows the quantity toast. shareholderInfo must hold the account number and name before
		// this runs, as 1021 and 1019 in that order.
		if (info != null && !"".equals(quantity)) {
			String code = stockCodeEdit.getText().toString();
			String price = priceEdit.getText().toString();
			String amount = quantityEdit.getText().toString();
			ResponseData request = TradeSession.createRequest("11116").put("1026", "0")
					.put("1021", shareholderInfo[0]).put("1019", shareholderInfo[1])
					.put("1003", shareholderCode == null ? "0" : shareholderCode)
					.put("1036", code).put("1041", price).put("1029", "1").put("1040", amount);
			RequestItem[] items = { new RequestItem(request.toBytes()) };
			// Request id 0 routes the reply to the order branch of handleResponse.
			sendRequest(new NetworkRequest(items, 21000, screenId), 0);
		} else {
			Toast.makeText(this, "请输入申购股数", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Type 0 means a field is missing, 1 means the code is not six digits, and any other value
	 * means the order is being sent.
	 */
	public final void showInputError(int warnType) {
		Toast toast = null;
		if (warnType == 0) {
			toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (warnType == 1) {
			toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// 确认委托提交中...
			toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
