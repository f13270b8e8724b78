/*
 * Lists the day's new issues and opens the purchase form for one of them. initScreen builds the
 * table and sends query 13082 with request id 0. handleResponse copies the reply into cellValues
 * and cellColors, switches load-more on or off, and puts the page number and page count in the
 * title. A row tap, the centre key or the 进入申购 button each reach startPurchase. It opens
 * NewStockPurch only when the row's purchase date equals today's date. Touch and key events are
 * forwarded to the TableControl.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableControl;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtil;
import com.prinelor.R;

import java.util.Calendar;

/**
 * 新股申购
 * <p>
 * The list of new issues (13082), titled with its page count; 进入申购, a tap on a row or the
 * centre key opens {@link NewStockPurch} for the chosen issue on its subscription day. The money
 * centre's 申购新股 opens it; its table is {@link TableControl}.
 * */
public class NewStocks extends WindowsManager {


	private TableControl tableView;
	private FrameLayout tableContainer;

	private int totalCount;
	private int pageCount;
	private int currentPage;

	/**
	 * Rows per page; used for the page count and for deciding whether more rows may follow.
	 */
	private int pageSize = AppState.defaultPageSize;
	/**
	 * Offset of the first row on the current page; it feeds the load-more check and the page
	 * number.
	 */
	private int startIndex = 0;

	private byte status = 1;

	//表格列标题数组
	private String[] columnTitles = {"证券名称","申购代码","发行价格","发行数量","申购日期","发行市盈率", "申购上限","上市日期" };
	//表格列标题所对应的字段ID
	private String[] columnIds = { "1037","9017","1116","9013","9018","9014","9015","9016"};

	/**
	 * 表格查询请求
	 */
	private void queryList(){
		// The list query carries no fields of its own; request id 0 routes the reply to
		// handleResponse.
		ResponseData sendPack = TradeSession.createRequest("13082");
		RequestItem sendPackEx = new RequestItem(sendPack.toBytes());
		NetworkRequest data = new NetworkRequest(new RequestItem[] { sendPackEx },
				21000, screenId);
		sendRequest(data, 0);
	}
	@Override
	public final void handleResponse(NetworkResponse data) {
		RequestItem[] rs = data.getItems();
		if (data.getRequestId() == TICK_REPLY) {
			// 不处理
		} else if (rs == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (data.getRequestId() == 0) {
				//表格查询额处理
				ResponseData result = ResponseData.parse(rs[0].getData());
				if (!result.isSuccess()) {
					// 出错
					Toast toast = Toast.makeText(this, result.getMessage(),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else {
					//返回的行数
					rowCount = result.getRowCount();
					String title = "新股申购";
					if(rowCount > 0) {
						// Each row gets one cell per column, and missing fields become empty
						// strings.
						cellValues = new String[rowCount][columnTitles.length];
						cellColors = new int[rowCount][columnTitles.length];
						String value = "";
						//列表中的总行数
						recordCount = result.getInt("1289");
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnTitles.length; j++) {
								value = result.getString(i, columnIds[j]);
								if (value == null) {
									value = "";
								}
								cellValues[i][j] = value;
							}
						}
						lastResult = result;
						// Colours depend only on the column, so every row gets the same colours.
						for (int i = 0; i < rowCount; i++) {
							cellColors[i][0] = TradeSession.getColumnColor(0);
							for (int j = 1; j < columnTitles.length; j++) {
								cellColors[i][j] = TradeSession.getColumnColor(j);
							}
						}
						tableView.setColumnTypes(columnIds);
						tableView.setRows(cellValues, cellColors);
					}else {
						cellValues = null;
						tableView.clearRows();
					}
					tableView.setLoadMoreEnabled(false);
					// Load-more is on when records lie beyond this page, or when the page came
					// back full and more may follow.
					if (startIndex + rowCount < recordCount) {
						tableView.setLoadMoreEnabled(true);
					}
					if (rowCount == pageSize){
						tableView.setLoadMoreEnabled(true);
					}
					tableView.invalidate();

					totalCount = recordCount;
					// Rounds up: 25 records with a page size of 10 give 2 plus 1 for the
					// remainder, so 3 pages. With startIndex 0 the title reads 新股申购1/3. An empty
					// list still shows 1/1.
					pageCount = totalCount / pageSize;
					if (totalCount % pageSize != 0) {
						pageCount++;
					}
					currentPage = (startIndex == 0) ? 1 : (startIndex / pageSize + 1);
					if (pageCount == 0) {
						pageCount = 1;
					}
					title = title + currentPage + "/" + pageCount;
					super.setTitle(title);
				}
			}
		}
	}

	@Override
	public final void initScreen() {
		setContentView(R.layout.canceltable_layout);
		tableContainer = (FrameLayout) this.findViewById(R.id.canceltable_framelayout);
		tableView = new TableControl(this);
		tableView.setHeaders(columnTitles);
		tableContainer.addView(tableView);
		// The table is added before the query goes out, so the reply always has a view to fill.
		queryList();
		Button nsBuyBtn = (Button) this.findViewById(R.id.cancel_btn);
		nsBuyBtn.setText("进入申购");
		nsBuyBtn.setOnClickListener(new PurchaseButtonListener(this));
	}

	final void startPurchase() {
		String[] subStockInfo;
		String sDate;
		int selectedIndex = tableView.getSelectedIndex();
		// Nothing opens while the list is empty.
		if (tableView.getRows() == null) {
			return;
		}
		// The selected row's cell array is the one passed on, in column order.
		subStockInfo = tableView.getRows()[selectedIndex];
		//申购日期
		sDate = subStockInfo[4];
		Calendar ca = Calendar.getInstance();
		//systemYearMonthDay 系统日期
		String systemYearMonthDay = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1) +  "-" + ca.get(Calendar.DAY_OF_MONTH);
		String systemMonthDay = ca.get(Calendar.YEAR) + "-" + (((ca.get(Calendar.MONTH) + 1) < 10) ? ("0"+(ca.get(Calendar.MONTH) + 1)) : ""+(ca.get(Calendar.MONTH) + 1)) +  "-" + ((ca.get(Calendar.DAY_OF_MONTH) < 10) ? ("0"+ca.get(Calendar.DAY_OF_MONTH)) : ""+ca.get(Calendar.DAY_OF_MONTH));
		boolean isDate =(systemYearMonthDay.equals(sDate) ||systemMonthDay.equals(sDate));
		if (!isDate) {
			new AlertDialog.Builder(NewStocks.this).setMessage("非申购日，不能申购该股")
					.setPositiveButton("确定", null).show();
			return;
		}

		Intent intent = new Intent(this, NewStockPurch.class);

		Bundle b = new Bundle();

		// The key and the column order must match what NewStockPurch.initScreen reads.
		b.putStringArray("nsp_rep_token", subStockInfo);
		intent.putExtras(b);

		// 进入新股申购
		startActivity(intent);
	}

	@Override
	public final void handleEvent(int id) {
	}
	@Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void handleTouch(MotionEvent event) {
		if (tableView != null) {
			int x = (int) event.getX();
			// Table coordinates exclude AppState.topOffset; only ACTION_DOWN counts as a click.
			int y = (int) event.getY() - AppState.topOffset;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tableView.onClick(x, y);
			}
		}
	}

	@Override
	public final void refreshScreen() {
		if (tableView != null)
			tableView.postInvalidate();

		// Re-queries only when needsRefresh is set, then clears it so that one request goes out.
		if (needsRefresh) {
			queryList();
			needsRefresh = false;
		}
	}

	@Override
	public final void onScreenResume() {
	}

	@Override
	public final void onScreenDestroy() {
	}

	/**
	 * Last successful list reply.
	 */
	protected ResponseData lastResult;

	protected boolean visible = true;

	// 这个是我们可用的行数
	protected int rowCount = 0;

	protected int selectedRow = 0;

	protected int recordCount = 0;

	private boolean needsRefresh = false;

	/**
	 * Rows by columns, rebuilt by each non-empty list reply and set to null by an empty one.
	 */
	public String[][] cellValues = null;

	public int[][] cellColors = null;//颜色值

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);

		if (tableView == null)
			return true;
		int m_iAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// 减去顶部偏移
		y -= AppState.topOffset;

		switch (m_iAction) {
			case MotionEvent.ACTION_DOWN:

				tableView.onPress(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableView.onDrag(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableView.onRelease(x, y);
				break;
		}
		AppUtil.debug("touch end");

		return false;
	}

	int lastKeyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holds the key that is down; onKeyUp resets it to 0.
		lastKeyCode = keyCode;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			// The centre key behaves like onRowClick.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				startPurchase();
				break;
			default:
				if (tableView != null)
					tableView.onKeyDown(keyCode);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		if (tableView != null) {
			// The table's key state is reset on every key release.
			tableView.reset();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onRowClick() {
		startPurchase();
	}

}
