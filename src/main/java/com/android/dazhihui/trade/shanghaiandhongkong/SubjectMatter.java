/*
 * Shows a paged table of securities, optionally filtered by a five-digit code, on a trade screen.
 * requestQuery sends function 12778 with the code, the record offset and the page size, and
 * handleResponse turns the 12779 reply into row and colour arrays for the table. Paging state is
 * shared by several methods: search and resetPaging rewind it to offset 0, onPageTurn moves
 * pageStart from the table's first or last index, and handleResponse compares pageStart with
 * lastPageStart to trim rows. marketType must be set by loadAccountAndQuery first, otherwise every
 * query only shows a tip.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.PacketWriter;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.TradeText;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

public class SubjectMatter extends WindowsManager {

	/** 市场类别 */
	String marketType;
	/** 证券代码 */
	String stockCode;
	/**
	 * 分页信息
	 * */
	private int totalRecords;
	private int totalPages;
	private int currentPage;
	/**
	 * pageStart is the record offset sent as field 1206; lastPageStart holds the offset of the
	 * last handled reply, so the next reply can tell whether paging went forward or back.
	 */
	private int pageStart = 0;
	private int lastPageStart = 0;
    /**
     * 每页显示多少行
     */
    int pageSize = AppState.defaultPageSize;

	EditText codeInput;
	protected ResponseData queryResult;
	private TableLayoutTrade resultTable;
	private Button searchButton;
	private LinearLayout inputLayout;
	private CustomTitle titleBar;

	private String[] headerNames = ShAndHkTradeMenu.subjectMatterHeaders;
	private String[] headerKeys = ShAndHkTradeMenu.subjectMatterKeys;

	/** 某一页中结果记录数 */
	protected int recordCount = 0;
	/** 结果总记录数 */
	protected int resultTotal = 0;
	/**
	 * Both arrays are indexed [row][column] and sized recordCount by headerNames.length on each
	 * non-empty reply.
	 */
	public String[][] resultRows = null;
	public int[][] resultColors = null;
	/**
	 * Set to true only through markReady.
	 */
	boolean ready = false;

	final void requestQuery() {
		if (marketType == null) {
			showNoAccountTip();
			return;
		}
		// Any entry that is not exactly five characters is sent as an empty code, so a partial
		// code such as "700" is not used as a filter.
		stockCode = codeInput.getText().toString();
		if (stockCode == null || stockCode.length() != 5) {
			stockCode = "";
		}
		ResponseData data = TradeSession.createRequest("12778").put("1036", stockCode).put("1206",pageStart).put("1277", pageSize);
		// Market "3" is sent as "17" in field 1021, and any other market goes through unchanged;
		// field 2315 is always "3".
		if ("3".equals(marketType)) {
			data.put("2315", "3").put("1021", "17");
		} else {
			data.put("2315", "3").put("1021", marketType);
		}
		RequestItem[] items = new RequestItem[] { new RequestItem(data.toBytes()) };
		NetworkRequest networkRequest = new NetworkRequest(items, 21000, screenId);
		sendRequest(networkRequest, 2);
	}

	final void resetPaging() {
		resultTable.clearRows();
		pageStart = 0;
		lastPageStart = 0;
        int height = codeInput.getMeasuredHeight();
        // Page size is the number of rows that fit below the input box; for example, a screen
        // height of 800, an input height of 80 and a row height of 40 give (800-80)/40 = 18.
        pageSize = (AppState.screenHeight-height)/AppState.rowHeight;
		resultTable.resetTable();
		resultTable.postInvalidate();
	}

	final void showNoAccountTip() {
		Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
	}

	static void markReady(SubjectMatter matter) {
		matter.ready = true;
	}

	/**
	 * 取第一个股东账号并发起查询
	 */
	static void loadAccountAndQuery(SubjectMatter matter) {
		matter.getIntent().getExtras();
		if (ShAndHkTradeMenu.accounts == null) {
			ShAndHkTradeMenu.loadAccounts();
		}
		if (ShAndHkTradeMenu.accounts != null) {
			String[] accountNames = new String[ShAndHkTradeMenu.accounts.length];
			for (int i = 0; i < accountNames.length; i++) {
				accountNames[i] = String.valueOf(TradeSession.getMarketName(ShAndHkTradeMenu.accounts[i][0])) + " " + ShAndHkTradeMenu.accounts[i][1];
			}
			// The market type of the first account is sent (as 1021); it stays null when no
			// accounts load, and requestQuery then shows the tip.
			matter.marketType = ShAndHkTradeMenu.accounts[0][0];
		} else {
			matter.marketType = null;
		}
		matter.stockCode = "";
		matter.requestQuery();
	}

	/**
	 * Hides the soft keyboard and resets paging before querying, so a new search always starts at
	 * offset 0 with a cleared table.
	 */
	static void search(SubjectMatter matter) {
		if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0) {
			matter.stockCode = matter.codeInput.getText().toString();
			((InputMethodManager) matter.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(matter.codeInput.getWindowToken(), 0);
			matter.resetPaging();
			matter.requestQuery();
		} else {
			matter.showNoAccountTip();
		}
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.hgt_subjectmatter_layout);

		titleBar = (CustomTitle) findViewById(R.id.subjectMatter_mainmenu_upbar);
		titleBar.setTitleText(ShAndHkTradeMenu.ITEM_7);

		inputLayout = (LinearLayout) findViewById(R.id.subjectMatter_inputCode);
		codeInput = (EditText) findViewById(R.id.subjectMatter_inputCodeEdt);
		searchButton = (Button) findViewById(R.id.subjectMatter_inputCodeBtn);
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });

		ViewTreeObserver vto = codeInput.getViewTreeObserver();
		vto.addOnPreDrawListener(new SubjectMatterPreDrawListener(this));

		codeInput.setHint("请输入证券代码");
		codeInput.setHintTextColor(Color.GRAY);
		resultTable = (TableLayoutTrade) findViewById(R.id.subjectMatter_framelayout);
		resultTable.setHeaders(headerNames);
		resultTable.initColumns();
		resultTable.setLeadHeader(headerNames[0]);
		resultTable.layoutHeaders();
		resultTable.setTotalCount(AppState.defaultTotalCount);

		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeInput.addTextChangedListener(new SubjectMatterTextWatcher(this));
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

		// 查询
		searchButton.setOnClickListener(new SubjectMatterClickListener(this));

	}

	@Override
	public void handleEvent(int keyCode) {

	}

	@Override
	public void createMenu(Menu menu) {

	}

	@Override
	public void handleResponse(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		if (items != null) {
			PacketWriter.decodeString(items[0].getData());
			ResponseData data = ResponseData.parse(items[0].getData());
			if (data.getFunctionId() != null) {
				// A function id that is not numeric would throw NumberFormatException here; only
				// 12779 is handled.
				switch (Integer.parseInt(data.getFunctionId())) {
				case 12779:
					if (data.isSuccess()) {
						recordCount = data.getRowCount();
						if (recordCount == 0) {
							resultTable.showMessage("-无记录-");
							resultTable.postInvalidate();
						} else if (recordCount > 0) {
							resultRows = new String[recordCount][headerNames.length];
							resultColors = new int[recordCount][headerNames.length];
							// The total across all pages comes from field 1289, while recordCount
							// covers only this page.
							resultTotal=data.getInt("1289");
							for (int i = 0; i < recordCount; i++) {
								for (int j = 0; j < headerNames.length; j++) {
									resultRows[i][j] = data.getString(i,headerKeys[j]);
								}
							}
							queryResult = data;
							// 设置每列颜色
							for (int i = 0; i < recordCount; i++) {
								// Each cell's colour depends only on its column index, so every
								// row gets the same colours.
								resultColors[i][0] = TradeSession.getColumnColor(0);
								for (int j = 1; j < headerNames.length; j++) {
									resultColors[i][j] = TradeSession.getColumnColor(j);
								}
							}
							resultTable.setTotalCount(resultTotal);
							resultTable.setStartIndex(pageStart);
							resultTable.setColumnKeys(this.headerKeys);
							resultTable.setData(resultRows, resultColors);
							resultTable.setResponse(data);
						} else {
							resultRows = null;
							resultTable.clearRows();
						}
						// 设置滚屏
						resultTable.applyData();
						resultTable.invalidate();
						totalRecords = resultTotal;
						// Rounds up to whole pages; for example, 45 records at 10 per page give 4
						// pages plus 1, which is 5. An empty result still counts as 1 page.
						totalPages = totalRecords / pageSize;
						if (totalRecords % pageSize != 0) {
							totalPages += 1;
						}
						// For example, pageStart 20 with pageSize 10 gives page 3.
						currentPage = pageStart == 0 ? 1 : pageStart / pageSize + 1;
						if (totalPages == 0)
							totalPages = 1;
						// After a forward turn the table drops leading rows once it holds 50 or
						// more; after a backward turn it drops trailing rows. This keeps the
						// scrolled window bounded.
						if (pageStart != lastPageStart) {
							if (pageStart > lastPageStart) {
								if (resultTable.getRowCount() >= 50) {
									resultTable.trimFront();
								}
							} else {
								resultTable.trimBack();
							}
						}
						// Records this offset so the next reply can detect the paging direction.
						lastPageStart = pageStart;
					} else {
						showMessage(data.getMessage());

					}
					break;
				}
			}
		}
	}

	@Override
	public void refreshScreen() {
		if (resultTable != null) {
			resultTable.postInvalidate();
		}
	}

	@Override
	public void onScreenPause() {

	}

	@Override
	public void onScreenDestroy() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return true;
	}

	@Override
	public void onRowClick() {
		// With no results there is nothing to show.
		if (resultTotal == 0) {
			return;
		}
		int row = resultTable.getSelectedRow();
		int rows = resultTable.getRowCount();
		if (row >= 0 && row < rows) {
			// Builds one "\nheader: value" line per column, showing "-" for null, and passes the
			// text as "str" to the TradeText screen.
			String[] col = resultTable.getSelectedRowData();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < headerNames.length; i++) {
				String s = col[i];
				if (s == null) {
					s = "-";
				}
				sb.append("\n").append(headerNames[i]).append(": ").append(s);
			}
			Bundle bundle = new Bundle();
			bundle.putString("str", sb.toString());
			startScreen(TradeText.class, bundle);
		}
	}

	@Override
	public void onPageTurn(int action) {
		// Action 2 pages back: the new start is the first shown index minus 10, clamped at 0. For
		// example, index 25 gives 15 and index 5 gives 0. Nothing happens when already at offset
		// 0.
		if (action == 2) {
			if (pageStart == 0) {
				return;
			}
			showTip(loadingTip);
			pageSize = 10;
			pageStart = resultTable.getFirstIndex() - pageSize > 0 ? resultTable.getFirstIndex() - pageSize : 0;
			requestQuery();
		} else if (action == 3 && resultTable.getRows() != null) {
			if (resultTable.hasMoreRows()) {
				showTip(loadingTip);
				pageStart = resultTable.getLastIndex() + 1;
				pageSize = 10;
				requestQuery();
			}
		}
	}
}
