/*
 * Shows one trade query as a paged table, chosen by the screenId extra. initScreen picks column
 * names, keys and title from the TradeLogin dictionaries for that id, lays out the headers, fills
 * or hides the date range, then calls sendQuery. sendQuery builds a TradeSession request with the
 * function id and the fields that screen needs, and sends it. handleResponse parses the reply into
 * rows and rowColors, keeps lastKey and totalCount, and hands the rows to the table. onPageTurn
 * and reload change startIndex and query again; dialogs 0 and 1 pick the two dates.
 */
package com.android.dazhihui.trade.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

import java.util.Calendar;

/**
 * 历史委托
 * 成交查询
 * 历史委托：委托明细
 * 历史成交：成交明细
 * 配号查询：配号明细
 * <p>
 * One trade query shown as a paged table, chosen by the extra {@code screenId} (the function id
 * sent; its columns come from the login's dictionary of that id + 1): 11132 当日委托
 * ({@link EntrustTable}, which passes its extra {@code type} on as field 2315) and 11134 当日成交
 * ({@link BargainTable}) without dates; the history queries 11136, 11142, 11148, 11150, 11152 (with
 * the currency row when {@link #tradeMode} is "1"), 12024, 12510, 12522, 12924 over the date range
 * of the two fields (pickers on tap, 查询 checks and queries again); 12556, 12558, 12926 without
 * dates; 12092 资金账号明细 ({@link CapitalMergeTable}) and 12098 当日调拨流水
 * ({@link CapitalTransferTable}) without dates, 3123 历史调拨流水 ({@link CapitalTransferTableH})
 * sending 12098 over the date range; 12212 意向行情 ({@link ThreeMarketTable}, which passes its
 * extras {@code type} and {@code scode} on as fields 2315 and 1036) without dates. Dragging past the rows held loads the next or previous 10 ({@link #onPageTurn(int)});
 * tapping a row opens its fields in {@link TradeText} ({@link #onRowClick()}).
 */
public class HistoryQuiry extends WindowsManager {
	private CustomTitle titleBar;
	private TableLayoutTrade tableLayout;
	private Button searchButton;
	LinearLayout searchLayout;
	EditText startDateEdit,endDateEdit;
	private TextView startDateView,endDateView;
	private String titleText;
	
	private TableRow currencyRow;
	private Spinner currencySpinner;
	/**
	 * The spinner position indexes this array when 11152 is queried, and TradeSession.departCode
	 * maps the chosen name to the currency code sent as field 1028.
	 */
	public static final String[] currencies = new String[]{"人民币","美元","港币"};
	
	//为"1"时可选择币种
	public static String tradeMode;

	/**
	 * Starts at the app default, but onPageTurn sets it to 10 and nothing resets it, so later
	 * queries, reload included, ask for 10 rows.
	 */
	private int pageSize = AppState.defaultPageSize;
	/**
	 * First row wanted, sent as field 1206; lastIndex holds the previous page's startIndex so
	 * handleResponse can tell which way the user paged.
	 */
	private int startIndex = 0;
	private int lastIndex = 0;
	private String startDate,endDate;
	private byte queryType = 1;
	/**
	 * Field 1972 of the first row of the last reply, sent back as 1972 by the 12924, 12938, 12926
	 * and 12940 requests.
	 */
	private String lastKey = "";
	protected ResponseData lastResult;
	private String[] columnNames;
	private String[] columnKeys;
	protected boolean enabled = true;
	/**
	 * Set by every parsed code-2 reply and by handleNetworkError; reload does nothing unless it is
	 * set and clears it afterwards.
	 */
	private boolean needsRefresh;
	/**
	 * Read only in initScreen: 0 fills the date fields with defaults, any other value keeps the
	 * text already in them.
	 */
	int loaded = 0;
	/**
	 * Set by handleNetworkError when a page request was outstanding, so refreshScreen can show the
	 * timeout toast once.
	 */
	private boolean timeoutPending = false;
	private boolean requestPending = false;

	protected int recordCount = 0;
	protected int pageIndex = 0;
	protected int totalCount = 0;
	public String[][] rows = null;
	public int[][] rowColors = null;

	/**
	 * Defaults to the 12025 dictionary, or a single empty column when it is missing, so both
	 * arrays are non-null for any screenId the switch in initScreen does not handle.
	 */
	public HistoryQuiry() {
		columnNames = TradeLogin.values12025 == null ? new String[] { "" } : TradeLogin.values12025;
		columnKeys = TradeLogin.keys12025 == null ? new String[] { "" } : TradeLogin.keys12025;
	}

	@Override
	public final void initScreen() {
		// The id decides the columns here, the fields sent in sendQuery and whether the date bar
		// is shown.
		screenId = super.getIntent().getExtras().getInt("screenId");
		switch(screenId){
		case 11136://历史委托
			columnNames = TradeLogin.values11137;
			columnKeys = TradeLogin.keys11137;
			titleText = "历史委托";
			break;
		case 11142://历史成交
			columnNames = TradeLogin.values11143;
			columnKeys = TradeLogin.keys11143;
			titleText = "历史成交";
			break;
		case 11148://配号查询
			columnNames = TradeLogin.values11149;
			columnKeys = TradeLogin.keys11149;
			titleText = "配号查询";
			break;
		case 11150://资金流水
			columnNames = TradeLogin.values11151;
			columnKeys = TradeLogin.keys11151;
			titleText = "资金流水";
			break;
		case 11152://交割单
			columnNames = TradeLogin.values11153;
			columnKeys = TradeLogin.keys11153;
			titleText = "交割单";
			break;
		case 11132://当日委托
			columnNames = TradeLogin.values11133;
			columnKeys = TradeLogin.keys11133;
			titleText = "委托查询";
			break;
		case 12092://资金账号明细
			columnNames = TradeLogin.values12093;
			columnKeys = TradeLogin.keys12093;
			titleText = "资金账号明细";
			break;
		case 12098://当日调拨流水
		case 3123://历史调拨流水
			columnNames = TradeLogin.values12099;
			columnKeys = TradeLogin.keys12099;
			titleText = screenId == 3123 ? "历史调拨流水" : "当日调拨流水";
			break;
		case 11134://当日成交
			columnNames = TradeLogin.values11135;
			columnKeys = TradeLogin.keys11135;
			titleText = "当日成交";
			break;
		case 12212://意向行情查询
			columnNames = new String[] { "证券代码", "证券名称", "类别", "价格", "数量", "席位", "约定号" };
			columnKeys = new String[] { "1036", "1037", "1026", "1041", "1040", "1196", "1197" };
			titleText = "意向行情查询";
			break;
		case 12024://中签查询
			columnNames = TradeLogin.values12025;
			columnKeys = TradeLogin.keys12025;
			titleText = "中签查询";
			break;
		case 12510://配号查询
			columnNames = TradeLogin.values12511;
			columnKeys = TradeLogin.keys12511;
			titleText = "配号查询";
			break;
		case 12522:// 中签查询
			columnNames = TradeLogin.values12523;
			columnKeys = TradeLogin.keys12523;
			titleText = "中签查询";
			break;
		case 12556://新股申购额度查询
			columnNames = TradeLogin.values12557 != null ? TradeLogin.values12557 : new String[]{"股东代码"};
			columnKeys = TradeLogin.keys12557 != null ? TradeLogin.keys12557 : new String[]{"1019"};
			titleText = "新股申购额度查询";
			break;
		case 12558://新股申购额度查询
			columnNames = TradeLogin.values12559 != null ? TradeLogin.values12559 : new String[]{"股东代码"};
			columnKeys = TradeLogin.keys12559 != null ? TradeLogin.keys12559 : new String[]{"1019"};
			titleText = "新股申购额度查询";
			break;
		case 12924://新股日历查询
			// With pendingScreen neither 0 nor 1, the columns keep the constructor's 12025
			// defaults.
			if(TradeLogin.pendingScreen==0){
				columnNames = TradeLogin.values12925;
				columnKeys = TradeLogin.keys12925;
			}else if(1==TradeLogin.pendingScreen){
				columnNames = TradeLogin.values12939;
				columnKeys = TradeLogin.keys12939;
			}
			titleText = "新股日历查询";
			break;
		case 12926://新股认购信息
			if(TradeLogin.pendingScreen==0){
				columnNames = TradeLogin.values12927;
				columnKeys = TradeLogin.keys12927;
			}else if(1==TradeLogin.pendingScreen){
				columnNames = TradeLogin.values12941;
				columnKeys = TradeLogin.keys12941;
			}
			titleText = "新股认购信息";
			break;
		default:
			break;
		}

		setContentView(R.layout.trade_entrustable_history);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText(titleText);
		searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		currencyRow = (TableRow) findViewById(R.id.selectCurrency);

		// 设置币种选择框 
		currencySpinner = (Spinner) findViewById(R.id.currencySpinner);//绑定控件 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencies);//绑定数据 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);//绑定适配器 
		currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));//绑定监听器 

		// For 11152 the currency row shows only when tradeMode is "1" and is hidden when it is
		// "0"; any other value leaves the row as the layout declares it.
		switch (screenId) {
		case 11152://交割单
			if (tradeMode.equals("1")) {
				currencyRow.setVisibility(View.VISIBLE);
				break;
			}
			if (tradeMode.equals("0")) {
				currencyRow.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		// Keeps at least one column, since setLeadHeader and onRowClick index columnNames[0].
		if(columnNames == null || columnNames.length == 0){
			columnNames = new String[] { "" };
		}

		// The table is cleared before the headers are set, and the first column name also serves
		// as the lead header.
		tableLayout.resetTable();

		tableLayout.setHeaders(columnNames);
		tableLayout.initColumns();
		tableLayout.setLeadHeader(columnNames[0]);
		tableLayout.layoutHeaders();

		startDateView = (TextView)findViewById(R.id.sd_btn);
		endDateView = (TextView)findViewById(R.id.ed_btn);
		startDateEdit = (EditText)findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText)findViewById(R.id.historysearch_et2);
		searchButton = (Button) findViewById(R.id.historysearch_button1);

		// 12556, 12558 and 12926 use no date range: the search bar is hidden and the dates stay
		// unset. For 12926 they are sent as empty strings; 12556/12558 send no fields. Today's
		// queries 11132 and 11134 have no dates either.
		if(screenId != 12556
				&& screenId != 12558&&screenId != 12926 && !isToday()){
			// On first load 12924 takes its range from TradeSession.dateOffset(0) to
			// dateOffset(30), and the other dated screens take TradeSession's default start and
			// end dates; both are written to the fields that reload later reads.
			if (loaded == 0) {
				if (screenId == 12924) {
					startDate = TradeSession.dateOffset(0);
					endDate = TradeSession.dateOffset(30);
				} else {
					startDate = TradeSession.startDate();
					endDate = TradeSession.endDate();
				}

				startDateEdit.setText(startDate);
				endDateEdit.setText(endDate);
			} else {
				startDate = startDateEdit.getText().toString();
				endDate = endDateEdit.getText().toString() ;
			}
			startDateEdit.setOnClickListener(new StartDateClickListener(this));
			endDateEdit.setOnClickListener(new EndDateClickListener(this));
			searchButton.setOnClickListener(new SearchClickListener(this));

			// The picker's start values are cut from the yyyyMMdd text, so it needs at least 8
			// digits; the month is lowered by one because DatePickerDialog counts months from 0,
			// so text month "03" becomes 2.
			startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
			startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;
			startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
			// The end picker starts at today's date, not at the end field's text.
			Calendar c = Calendar.getInstance();
			endYear = c.get(Calendar.YEAR);
			endMonth = c.get(Calendar.MONTH);
			endDay = c.get(Calendar.DAY_OF_MONTH);
		}

		// The screens that skipped the date block above lose the search bar, so startDate and
		// endDate stay null for them.
		if (screenId == 12556 || screenId == 12558
				||screenId == 12926 || isToday()) {
			searchLayout.setVisibility(View.GONE);
		}
		// The first page is requested as soon as the layout is ready; replies arrive in
		// handleResponse.
		sendQuery();
	}

	/** Whether this is one of the queries without dates (当日委托, 当日成交, 资金账号明细, 当日调拨流水, 意向行情). */
	private boolean isToday() {
		return screenId == 11132 || screenId == 11134 || screenId == 12092 || screenId == 12098 || screenId == 12212;
	}

	private void sendQuery() {
		RequestItem[] items;
		ResponseData response;
		String screenIdStr;
		switch (screenId) {
		case 11136://历史委托
		case 11142://历史成交
		case 11148://配号查询
		case 12024://中签查询
		case 12510:
		case 12522:
		case 12924:
		case 12926:
		case 3123:
			// 3123 (历史调拨流水) is the screen of function 12098 over a date range.
			screenIdStr = screenId == 3123 ? "12098" : String.valueOf(screenId);
			// With pendingScreen 1, the request swaps function ids: 12024 sends 12522, 12926 sends
			// 12940 and 12924 sends 12938, matching the columns chosen in initScreen.
			if(1==TradeLogin.pendingScreen&&screenId == 12024){
				screenIdStr="12522";
			}
			else if(1==TradeLogin.pendingScreen&&screenId == 12926){
				screenIdStr="12940";
			}
			else if(1==TradeLogin.pendingScreen&&screenId == 12924){
				screenIdStr="12938";
			}
			// Null dates go out as empty strings, which is the case for 12926 because initScreen
			// never sets its range.
			response = TradeSession.createRequest(screenIdStr)
					.put("1022", startDate == null ? "" : startDate)
					.put("1023", endDate == null ? "" : endDate)
					.put("1206", startIndex)
					.put("1277", pageSize);
			// 12924 and 12938 add an empty 1036, the paging key 1972 and 2315 "4"; 12926 and 12940
			// add 6133 = 0, 2315 "4" and 1972; the other ids send only the range and paging
			// fields.
			if(!screenIdStr.equals(String.valueOf(12926)) && !screenIdStr.equals("12940")){
				if(screenIdStr.equals(String.valueOf(12924)) || screenIdStr.equals("12938")){
					response.put("1036", "").put("1972", lastKey == null ? "" : lastKey).put("2315", "4");
				}
			}else{
				response.put("6133", 0).put("2315", "4").put("1972", lastKey == null ? "" : lastKey);//翻页标识
			}
			items = new RequestItem[] { new RequestItem(response.toBytes()) };
			// handleResponse parses only replies whose request id is 2, the value passed here.
			sendRequest(new NetworkRequest(items, 21000, screenId), 2);
			break;
		case 11150://资金流水请求
			response=TradeSession.createRequest(String.valueOf(screenId))
			.put("1022", startDate)
			.put("1023", endDate)
			.put("1206", startIndex)
			.put("1277", pageSize)
			.put("1028", 0);
			items = new RequestItem[] { new RequestItem(response.toBytes()) };
			sendRequest(new NetworkRequest(items, 21000, screenId), 2);
			break;
		case 11152://交割单请求
			screenIdStr = String.valueOf(screenId);
			// 9 is sent when currency choice is off; with tradeMode "1" the selected spinner item
			// is mapped through departCode instead.
			int selectType = 9;
			//判断交易币种
			if ("1".equals(tradeMode)) {
				int position = currencySpinner.getSelectedItemPosition();
				selectType = TradeSession.departCode(currencies[position]);
			}
			response = TradeSession.createRequest(screenIdStr)
					.put("1022", startDate)
					.put("1023", endDate)
					.put("1206", startIndex)
					.put("1277", pageSize)
					.put("1028", "" + selectType);
			items = new RequestItem[] { new RequestItem(response.toBytes()) };
			sendRequest(new NetworkRequest(items, 21000, screenId), 2);
			break;
		case 11132://当日委托
		case 11134://当日成交
		case 12092://资金账号明细
		case 12098://当日调拨流水
		case 12212://意向行情查询
			response = TradeSession.createRequest(String.valueOf(screenId))
					.put("1206", startIndex)
					.put("1277", pageSize);
			// The extras type and scode, when present, go out as fields 2315 and 1036.
			if (savedState.getString("type") != null) {
				response.put("2315", savedState.getString("type"));
			}
			if (savedState.getString("scode") != null) {
				response.put("1036", savedState.getString("scode"));
			}
			items = new RequestItem[] { new RequestItem(response.toBytes()) };
			sendRequest(new NetworkRequest(items, 21000, screenId), 2);
			break;
		case 12556:
		case 12558:
			screenIdStr=String.valueOf(screenId);
			new TradeSession();
			// 12556 and 12558 send the bare function id with no range or paging fields, so every
			// reply is a single page.
			response = TradeSession.createRequest(screenIdStr);
			items = new RequestItem[] { new RequestItem(response.toBytes()) };
			sendRequest(new NetworkRequest(items, 21000, screenId), 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void createMenu(Menu menu) {
	}

	@Override
	public void onMenuSelect(int menuId) {
		switch (menuId) {
		case R.id.bargaintableh_menuitem1:
			onRowClick();
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleTouch(MotionEvent event) {
	}

	/*-------网络数据回调函数----------------------------------------------------------------------------------------------------*/
	@Override
	public final void handleResponse(NetworkResponse response) {
		// The loading indicator is stopped before any checks, so it ends even on failed or dropped
		// replies.
		tableLayout.stopLoading();
		RequestItem[] tradeItem = response.getItems();

 		// A TICK_REPLY response is dropped without clearing requestPending. Only code 2
 		// is parsed; any other code just clears requestPending.
 		if(response.getRequestId() != TICK_REPLY){
			// A reply without items only shows the connection toast, then clears requestPending.
			if (tradeItem==null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
	 			if(response.getRequestId() == 2){
	 				needsRefresh = true;

					if (tradeItem==null) {
						Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					
					ResponseData responseData = ResponseData.parse(tradeItem[0].getData());
					if (!responseData.isSuccess()) {
						showMessage(responseData.getMessage());
						return;
					}

					// A failed reply returns after its message, and so does an empty one after
					// showing "-无记录-"; requestPending is cleared only when rows were parsed.
					recordCount = responseData.getRowCount();

					if (recordCount == 0) {
						tableLayout.showMessage("-无记录-");
						tableLayout.postInvalidate();
						return;
					}else{
						rows = new String[recordCount][columnNames.length];
						rowColors = new int[recordCount][columnNames.length];
					}

					// 取得最后的句柄号，以及总记录数
					if(recordCount>0){
						// The paging key is taken from row 0, and field 1289 gives the total count
						// that the table uses to tell whether more rows exist.
						lastKey = responseData.getString(0, "1972");
						totalCount = responseData.getInt("1289");

						if(recordCount !=0)
							rows = new String[recordCount][columnNames.length];

						// Each cell is looked up by the column's key and trimmed; if the lookup
						// throws, for example on a key the row lacks, the cell shows "-".
						for (int n = 0; n < recordCount; n++) {
							for (int m = 0; m < columnNames.length; m++) {
								try {
									rows[n][m] = responseData.getString(n, columnKeys[m]).trim();
								} catch (Exception e) {
									rows[n][m] = "-";
								}
							}
						}
						lastResult = responseData;
						// Colours depend only on the column index, so every row gets the same
						// colour per column.
						for(int r=0;r<recordCount;r++){
							rowColors[r][0] = TradeSession.getColumnColor(0);
							for(int k=1;k<columnNames.length;k++){
								rowColors[r][k] = TradeSession.getColumnColor(k);
							}
						}
						// The total and the start index are set before setData, so the table can
						// place the new page at startIndex.
						tableLayout.setTotalCount(totalCount);
						tableLayout.setStartIndex(startIndex);
						tableLayout.setColumnKeys(columnKeys);
						tableLayout.setData(rows, rowColors);
						tableLayout.applyData();
						// After a forward page the table drops rows from its front once it holds
						// 50 or more; after a backward page it always drops rows from its back; a
						// reload or first page, where startIndex equals lastIndex, trims nothing.
						if (startIndex != lastIndex) {
							if (startIndex > lastIndex) {
								if (tableLayout.getRowCount() >= 50) {
									tableLayout.trimFront();
								}
							} else {
								tableLayout.trimBack();
							}
						}
						lastIndex = startIndex;
					}
				}
				requestPending = false;
			}
		}
	}

	@Override
	public final void refreshScreen() {
		// Shows the timeout toast at most once per handleNetworkError, since the flag is cleared
		// here.
		if (timeoutPending) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			timeoutPending = false;
		}
		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search, and the key event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.startScreen(SearchStockScreen.class);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	/*----------滚屏-----------------------------------------------------------------------------*/
	@Override
	public final void tick() {
	}

	@Override
	public final boolean canSwipe() {
		return false;
	}

	@Override
	public final void handleNetworkError() {
		// Only an outstanding page request turns into a timeout toast; needsRefresh is set either
		// way, so the next reload queries again.
		if (requestPending) {
			timeoutPending = true;
			requestPending = false;
		}

		if (!needsRefresh)
			needsRefresh = true;
	}

	@Override
	public final void onPageTurn(int direction) {
		// Direction 2 moves back 10 rows from the table's first index, stopping at 0: first index
		// 25 gives 15, first index 8 gives 0. Nothing is sent when already at 0.
		if (direction == 2) {
			if (startIndex != 0) {
				showTip(loadingTip);
				pageSize = 10;
				startIndex = tableLayout.getFirstIndex() - pageSize > 0 ? tableLayout.getFirstIndex() - pageSize : 0;
				sendQuery();
			}
		}
		else if (direction == 3) {
			if (tableLayout.getRows() != null) {
				if (tableLayout.hasMoreRows()) {
					showTip(loadingTip);
					startIndex = tableLayout.getLastIndex() + 1;
					pageSize = 10;
					sendQuery();
				}
			}
		}
		// Set even when no query was sent, so a later network error can still raise the timeout
		// toast.
		requestPending = true;
	}

	/**
	 * 刷新
	 */
	public final void reload() {
		// Resets both indices to 0 so the reply counts as a fresh first page, empties the table
		// and re-reads the dates from the fields before querying.
		if(needsRefresh){
			startIndex = 0;
			lastIndex = 0;
			tableLayout.resetTable();
			tableLayout.clearRows();
			tableLayout.postInvalidate();
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
			sendQuery();
			needsRefresh = false;
		}
	}

	/*---------------------------------------------------------------------------------*/

	@Override
	public final void onRowClick() {
		// Only acts after a reply with rows; the selected index is checked against the table's row
		// count before its row is read.
		if (recordCount != 0) {
			int row = tableLayout.getSelectedRow();
			int m = tableLayout.getRowCount();
			if (row >= 0 && row < m) {
				String[] values = (String[]) tableLayout.getRows().get(row);
				StringBuffer buffer = new StringBuffer();
				for (int k = 0; k < values.length; k++) {
					String value = values[k];
					if (value == null) {
						value = "-";
					}
					// Each field becomes a line "name: value" in column order; the loop indexes
					// columnNames by the value position, so rows must not be wider than the
					// headers.
					buffer.append("\n").append(columnNames[k]).append(": ").append(value);
				}
				Bundle bundle = new Bundle();
				bundle.putString("str", buffer.toString());
				this.startScreen(TradeText.class, bundle);
			}
		}
	}

	public final void showDateError(int code){
		// Code 0 means both dates are missing, 1 means a date is incomplete, and any other value
		// means the start is after the end.
		if (code == 0) {
			showMessage("　　起始日期和结束日期都必须填写。");
		} else if (code == 1) {
			showMessage("　　起始日期、结束日期未填写完整。");
		} else {
			showMessage("　　起始日期,不能比结束日期晚。");
		}
	}

	// 以yyyyMMdd格式写入起始日期
	static void showStartDate(HistoryQuiry quiry) {
		// Adds one to the month because the picker counts months from 0, and pads each part to two
		// digits.
		quiry.startDateEdit.setText(new StringBuilder().append(pad2(quiry.startYear)).append(pad2(quiry.startMonth + 1)).append(pad2(quiry.startDay)));
	}

	// 以yyyyMMdd格式写入结束日期
	static void showEndDate(HistoryQuiry quiry) {
		quiry.endDateEdit.setText(new StringBuilder().append(pad2(quiry.endYear)).append(pad2(quiry.endMonth + 1)).append(pad2(quiry.endDay)));
	}
	
	/**
	 * Pads values under 10 with a leading zero: 5 gives "05", 12 gives "12".
	 */
	static String pad2(int a){
		return (a>=10?String.valueOf(a):"0"+String.valueOf(a));
	}
	//起始日期初始化
	int startYear;
	int startMonth;
	int startDay;
	//结束日期初始化
	int endYear;
	int endMonth;
	int endDay;

	/**
	 * Built at construction with this activity, so they exist before onCreateDialog first needs
	 * them.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			DatePickerDialog startDialog = new DatePickerDialog(this, startDateListener,startYear,startMonth,startDay);
			startDialog.setTitle("请选择开始日期");
			return startDialog;
		case 1:
			DatePickerDialog endDialog = new DatePickerDialog(this, endDateListener,endYear,endMonth,endDay);
			endDialog.setTitle("请选择结束日期");
			return endDialog;
		}
		return null;
	}
	
}
