/*
 * Shows a paged table of company-action records and hands one chosen record back to the screen
 * that opened it. loadFromIntent reads the account and an optional code from the launching intent,
 * picks a column set and sends the first query. queryWithBussType (function 12818, business type
 * in field 1738) and queryWithoutBussType (12816) both page by startIndex and pageSize, and the
 * replies 12819 and 12817 fill the table. onPageTurn moves startIndex back or forward and queries
 * again, while resetPaging restarts from 0 before a code search. Clicking a row returns its code,
 * behavior code and business type with result 100.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

import java.util.Hashtable;

public class BehaviorInfo extends WindowsManager {
	private CustomTitle titleBar;
	private LinearLayout inputLayout;
	EditText codeEdit;
	private Button inputCodeButton;
	private LinearLayout buttonsLayout;
	Button tab1Button;
	private Button tab2Button;
	private Button tab3Button;
	private Button tab4Button;
	View lineView;
	private TableLayoutTrade table;
	private String columnNames[];
	private String[] columnKeys;
	// 以下为分页使用变量
	int pageSize = AppState.defaultPageSize;
	/**
	 * Offset of the first record requested; previousStartIndex keeps the offset of the last
	 * handled reply, so handleResponse can tell which way paging moved.
	 */
	private int startIndex = 0;
	private int previousStartIndex = 0;
	protected int recordCount = 0;
	protected int totalCount = 0;
	private String[][] cellValues = null;

	private int[][] cellColors = null;
	/**
	 * Both are derived in handleResponse from totalCount and pageSize.
	 */
	private int pageCount, currentPage;
	private int lastTotal;
	protected ResponseData response;
	String code;
	String accountCode;
	String accountType;
	/**
	 * Chooses the query: "H63" uses queryWithoutBussType, and any other value uses
	 * queryWithBussType with this value in field 1738.
	 */
	String bussType;
	// 查询标志标志位
	boolean refreshPending = false;
	
	/**
	 * Both query methods need accountType and accountCode from the intent and otherwise only show
	 * a toast. A code that is not exactly five characters is sent as an empty string, the account
	 * and market fields are always sent empty, and both use request id 2.
	 */
	final void queryWithBussType(){
		if (this.accountType != null && this.accountCode != null) {
			code = codeEdit.getText().toString();
			if (code == null || code.length() != 5) {
				code = "";
			}
			ResponseData req = TradeSession
					.createRequest(String.valueOf(12818))
					.put(String.valueOf(1019), "")
					.put(String.valueOf(1021), "")
					.put(String.valueOf(1036), code)
					.put(String.valueOf(1206), startIndex)
					.put(String.valueOf(1277), pageSize)
					.put(String.valueOf(1022), "")
					.put(String.valueOf(1023), "")
					.put(String.valueOf(1738), bussType)
					.put(String.valueOf(2315), "3");
			RequestItem requestData = new RequestItem(
					req.toBytes());
			NetworkRequest request = new NetworkRequest(new RequestItem[]{requestData},
					21000, screenId);
			sendRequest(request, 2);
		} else {
			this.showNoAccountToast();
		}
	}
	
	/**
	 * Same request as queryWithBussType without field 1738, sent as function 12816; handleResponse
	 * treats replies 12817 and 12819 the same way.
	 */
	final void queryWithoutBussType(){
		if (this.accountType != null && this.accountCode != null) {
			code = codeEdit.getText().toString();
			if (code == null || code.length() != 5) {
				code = "";
			}
			ResponseData req = TradeSession
					.createRequest(String.valueOf(12816))
					.put(String.valueOf(1019), "")
					.put(String.valueOf(1021), "")
					.put(String.valueOf(1036), code)
					.put(String.valueOf(1206), startIndex)
					.put(String.valueOf(1277), pageSize)
					.put(String.valueOf(1022), "")
					.put(String.valueOf(1023), "")
					.put(String.valueOf(2315), "3");
			RequestItem requestData = new RequestItem(
					req.toBytes());
			NetworkRequest request = new NetworkRequest(new RequestItem[]{requestData},
					21000, screenId);
			sendRequest(request, 2);
		} else {
			this.showNoAccountToast();
		}
	}

	/**
	 * 键盘关闭后重置分页参数
	 */
	final void resetPaging() {
		// Clears the rows and restarts at offset 0, then fits pageSize to the space left below the
		// code box, tabs and divider. Example: screenHeight 800, heights 60, 50 and 2, and
		// rowHeight 40 give (800-112)/40 = 17 by integer division. Measured heights are 0 until
		// the views have been laid out.
		table.clearRows();
		startIndex = 0;
		previousStartIndex = 0;
		int cHeight = codeEdit.getMeasuredHeight();
		int bHeight = tab1Button.getMeasuredHeight();
		int lineHeight = lineView.getMeasuredHeight();
		pageSize = (AppState.screenHeight - cHeight - bHeight - lineHeight)
				/ AppState.rowHeight;
		table.resetTable();
		table.postInvalidate();
	}

	private void showNoAccountToast() {
		Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
	}

	/**
	 * A column setter must run before a reply arrives, because handleResponse sizes its arrays by
	 * columnNames and reads each cell by columnKeys.
	 */
	final void showH63Columns() {
		columnNames = ShAndHkTradeMenu.h63Headers;
		columnKeys = ShAndHkTradeMenu.h63Keys;
		table.setHeaders(columnNames);
		table.setLeadHeader(columnNames[0]);
	}

	final void showH66Columns() {
		columnNames = ShAndHkTradeMenu.h66Headers;
		columnKeys = ShAndHkTradeMenu.h66Keys;
		table.setHeaders(columnNames);
		table.setLeadHeader(columnNames[0]);
	}

	/**
	 * 高亮选中的按钮
	 * 
	 * @param tabView
	 */
	private void highlightTab(View tabView) {
		// The chosen tab turns #6495ed and every other tab black; a view that is none of the four
		// leaves all four black.
		if (tabView != tab1Button) {
			tab1Button.setBackgroundColor(Color.BLACK);
		} else {
			tab1Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (tabView != tab2Button) {
			tab2Button.setBackgroundColor(Color.BLACK);
		} else {
			tab2Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (tabView != tab3Button) {
			tab3Button.setBackgroundColor(Color.BLACK);
		} else {
			tab3Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (tabView != tab4Button) {
			tab4Button.setBackgroundColor(Color.BLACK);
		} else {
			tab4Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
	}

	/**
	 * Static helpers let other classes in the package reach the private highlightTab and set
	 * refreshPending.
	 */
	static void selectTab(BehaviorInfo info, View view) {
		info.highlightTab(view);
	}

	static void markRefreshPending(BehaviorInfo info) {
		info.refreshPending = true;
	}

	/**
	 * 读取传入的账号和代码并发起首次查询
	 */
	static void loadFromIntent(BehaviorInfo info) {
		Bundle extras = info.getIntent().getExtras();
		info.accountType = extras.getString("AccountType");
		info.accountCode = extras.getString("AccountCode");
		// bussType is set to H66 and tab 1 is highlighted, so any query sent from here uses the
		// H66 columns and queryWithBussType.
		info.bussType = "H66";
		info.highlightTab(info.tab1Button);
		info.code = extras.getString("code");
		// A five-character code is put in the box with the cursor at its end; the query below runs
		// only when the code is missing or shorter than five characters.
		if (info.code != null && info.code.length() == 5) {
			info.codeEdit.setText(info.code);
			info.codeEdit.setSelection(info.codeEdit.getText().length());
		}
		if (info.code == null || info.code.length() < 5) {
			if (info.bussType.equals("H63")) {
				info.showH63Columns();
				info.queryWithoutBussType();
			} else {
				info.showH66Columns();
				info.queryWithBussType();
			}
		}
	}

	/**
	 * 收起键盘后按输入的代码重新查询
	 */
	static void searchByCode(BehaviorInfo info) {
		// Hides the soft keyboard ("input_method" is the input method service name), resets paging
		// to offset 0 with a new pageSize, then queries according to the current bussType.
		info.code = info.codeEdit.getText().toString();
		((InputMethodManager) info.getSystemService("input_method"))
				.hideSoftInputFromWindow(info.codeEdit.getWindowToken(), 0);
		info.resetPaging();
		if (info.bussType.equals("H63")) {
			info.queryWithoutBussType();
		} else {
			info.queryWithBussType();
		}
	}

	@Override
	public final void initScreen() {
		setContentView(R.layout.hgt_behaviorinfo_layout);
		titleBar = (CustomTitle) findViewById(R.id.behaviorInfo_mainmenu_upbar);
		titleBar.setTitleText("公司行为信息");
		inputLayout = (LinearLayout) findViewById(R.id.behaviorInfo_inputCode);
		buttonsLayout = (LinearLayout) findViewById(R.id.behaviorInfo_buttonsLayout);
		lineView = findViewById(R.id.behaviorInfo_line);
		inputLayout.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		codeEdit = (EditText) findViewById(R.id.behaviorInfo_inputCodeEdt);// 输入窗口
		inputCodeButton = (Button) findViewById(R.id.behaviorInfo_inputCodeBtn);// 搜索按钮
		tab1Button = (Button) findViewById(R.id.behavior_bt1);
		tab2Button = (Button) findViewById(R.id.behavior_bt2);
		tab3Button = (Button) findViewById(R.id.behavior_bt3);
		tab4Button = (Button) findViewById(R.id.behavior_bt4);
		table = (TableLayoutTrade) findViewById(R.id.behaviorInfo_framelayout);// Table控件
		table.initColumns();
		table.layoutHeaders();
		table.setStyle(AppState.tableStyle);
		tab1Button.setOnClickListener(new InfoTabClickListener(this));
		tab2Button.setOnClickListener(new InfoTabClickListener(this));
		tab3Button.setOnClickListener(new InfoTabClickListener(this));
		tab4Button.setOnClickListener(new InfoTabClickListener(this));
		lineView.getViewTreeObserver().addOnPreDrawListener(
				new InfoLayoutListener(this));
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new InfoCodeWatcher(this));
		// 代码
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });// 限制使用者输入的字元长度
		codeEdit.setHint("请输入证券代码");// 显示在输入窗口的提示字
		codeEdit.setHintTextColor(Color.GRAY);// 显示在输入窗口的提示字体的颜色
		inputCodeButton.setOnClickListener(new InfoRefreshListener(this));// 查询
	}

	@Override
	public final void handleEvent(int i) {
	}

	@Override
	public final void createMenu(Menu menu) {

	}

	@Override
	public final void handleResponse(NetworkResponse baseResponse) {
		// A reply without items is dropped without any message.
		RequestItem[] responses = baseResponse.getItems();
		if (responses == null) {
			return;
		} else {
			byte[] content = responses[0].getData();
			ResponseData res = ResponseData.parse(content);
			if (!res.isSuccess()) {
				this.showMessage(res.getMessage());
			} else if (res.getFunctionId() != null) {
				switch (Integer.parseInt(res.getFunctionId())) {
				case 12817:
				case 12819:
					if (!res.isSuccess()) {
						this.showMessage(res.getMessage());
					} else {
						// Rows are copied into cellValues by column key, and the total record
						// count comes from field 1289. An empty result shows a no-records message
						// and skips the paging update below.
						recordCount = res.getRowCount();
						if (recordCount == 0) {
							table.showMessage("-无记录-");
							table.postInvalidate();
							break;
						}
						if (recordCount > 0) {
							cellValues = new String[recordCount][this.columnNames.length];
							cellColors = new int[recordCount][this.columnNames.length];
							this.totalCount = res.getInt(String.valueOf(1289));
							for (int i = 0; i < recordCount; i++) {
								for (int j = 0; j < this.columnNames.length; j++) {
									cellValues[i][j] = res.getString(i, this.columnKeys[j]);
								}
							}
							response = res;
							// Every row gets the same color per column position, taken from
							// TradeSession.
							for (int[] cl : cellColors) {
								cl[0] = TradeSession.getColumnColor(0);
								for (int n = 1; n < this.columnNames.length; n++) {
									cl[n] = TradeSession.getColumnColor(n);
								}
							}
							table.setTotalCount(this.totalCount);
							table.setStartIndex(startIndex);
							table.setColumnKeys(columnKeys);
							table.setData(cellValues, cellColors);
							table.setResponse(res);
						} else {
							cellValues = null;
							table.clearRows();
						}
						table.applyData();
						table.invalidate();
						lastTotal = totalCount;
						// The page count rounds up and is at least 1. Example: totalCount 25 and
						// pageSize 10 give 2 full pages plus a remainder of 5, so 3 pages;
						// startIndex 20 is page 20/10+1 = 3.
						int p = lastTotal / pageSize;
						pageCount = lastTotal % pageSize != 0 ? p + 1 : p;
						currentPage = startIndex == 0 ? 1 : (startIndex / pageSize) + 1;
						if (pageCount == 0) {
							pageCount = 1;
						}
						// Moving forward calls trimFront once the table holds at least 50 rows,
						// moving back always calls trimBack, and an unchanged offset trims
						// nothing.
						if (startIndex != previousStartIndex) {
							if (startIndex > previousStartIndex) {
								if (table.getRowCount() >= 50) {
									table.trimFront();
								}
							} else {
								table.trimBack();
							}
						}
						previousStartIndex = startIndex;
					}
					break;
				}
			}
		}
	}

	@Override
	public final void refreshScreen() {
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public final void onScreenDestroy() {

	}

	@Override
	public final void onScreenResume() {

	}

	@Override
	public final void onPageTurn(int direction) {
		// Direction 2 pages back and does nothing at offset 0. Otherwise pageSize becomes 10 and
		// startIndex becomes the table's first index minus 10, floored at 0. Example: first index
		// 25 gives 15, and first index 6 gives 0.
		if (direction == 2) {
			if (startIndex != 0) {
				showTip(loadingTip);
				pageSize = 10;
				startIndex = (table.getFirstIndex() - pageSize) > 0 ? (table.getFirstIndex() - pageSize)
						: 0;
				if(bussType.equals("H63")){
					queryWithoutBussType();
				}else{
					queryWithBussType();
				}
			}
		} else if (direction == 3 && table.getRows() != null && table.hasMoreRows()) {
			// Direction 3 pages forward only when rows exist and the table reports more; the next
			// request starts just after the last shown index, 10 records at a time.
			showTip(loadingTip);
			startIndex = table.getLastIndex() + 1;// 新的起始位置
			pageSize = 10;
			if(bussType.equals("H63")){
				queryWithoutBussType();
			}else{
				queryWithBussType();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity itself is reported as handled.
		return true;
	}
	
	@Override
	public final void onRowClick() {
		// Acts only when records exist and the selected row lies inside the table. The row map is
		// read with the same field keys, 1036, 6034 and 1738, that BehaviorDeclare sends as stock
		// code, behavior code and business type.
		if(totalCount != 0){
			int row = table.getSelectedRow();
			int rows = table.getRowCount();
			if (row >= 0 && row< rows) {
				Hashtable<String, String> rowMap = table.getSelectedRowMap();
				String stockCode = AppUtil.normalize(rowMap.get("1036"));
				String behaviorCode = AppUtil.normalize(rowMap.get("6034"));
				String bussType = AppUtil.normalize(rowMap.get("1738"));
				Intent backIntent = new Intent(); 
				backIntent.putExtra("code",stockCode);
				backIntent.putExtra("behaviorCode", behaviorCode);
				backIntent.putExtra("bussType", bussType);
				// Result 100 is the case BehaviorDeclare.onActivityResult reads to prefill its
				// form before this screen closes.
				this.setResult(100, backIntent);
				this.finish();
			}
		}
	}
	
	
}
