/*
 * Lists vote items for a five-character security code and returns the one the user taps to the
 * calling screen. initScreen builds the table and wires the listeners. VoteInfoPreDrawListener
 * then sizes the page, reads the code and account passed in, and triggers the first query.
 * queryVoteInfo requests pageSize rows starting at offset. handleResponse fills the table and
 * records paging, onPageTurn moves offset and queries again, and onRowClick sends back the chosen
 * row with result code 100 and closes. offset, lastOffset and pageSize are shared by all of these
 * steps.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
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
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

import java.util.Hashtable;

public class VoteInfo extends WindowsManager {

	
	private Button inputCodeButton;
	private CustomTitle titleBar;//顶部导航
    private LinearLayout inputCodeLayout;
    EditText inputCodeEdit;//输入框
    private TableLayoutTrade tableLayout;//数据表格

    private int totalRecords;
    private int pageCount;
    private int currentPage;
    
    protected ResponseData resultData = null;
    String stockCode;//输入的证券代码
    String accountType;
    String accountCode;//帐号
    
    /**
     * VoteInfoPreDrawListener and resetTableLayout later replace it with the rows that fit below
     * the input field.
     */
    int pageSize = AppState.defaultPageSize;  //每页条数，取默认值
    private int offset = 0;     //翻页时用的变量
	/**
	 * The offset of the previous successful reply; handleResponse compares it with offset to
	 * decide which end of the table to trim.
	 */
	private int lastOffset = 0;
	
	private String[] columnNames = ShAndHkTradeMenu.voteInfoHeaders;
	private String[] columnKeys = ShAndHkTradeMenu.voteInfoKeys; //请求Key
    protected int rowCount = 0;//记录条数
    protected int totalCount = 0;//总记录条数
    public String[][] cellValues = null;     //表格中的数据
    public int[][] cellColors = null;        //表格字段颜色
	/**
	 * Set by VoteInfoPreDrawListener so its one-time setup runs only on the first draw.
	 */
	boolean initialized = false;//布局初始化完毕?
	
	
    /**
     * 查询投票信息
     */
	final void queryVoteInfo() {
		// Both values are taken from the launching intent's extras by VoteInfoPreDrawListener; if
		// either is missing, only a toast appears and nothing is sent.
		if(accountType==null||accountCode==null){
			showNoAccountToast();
		}else{
			// The field text overrides any stockCode stored earlier; text that is not exactly five
			// characters is sent as an empty code, e.g. "600" becomes "".
			stockCode = inputCodeEdit.getText().toString();
			if (stockCode == null || stockCode.length() != 5) {
				stockCode = "";
			}
			// Fields 1019 and 1021 go out as empty strings here; offset and pageSize set the
			// window of rows requested.
			ResponseData request = TradeSession
					.createRequest("12814")
					.put("1019", "")//股东代码
					.put("1021","")
					.put("1036", stockCode)//证券代码
					.put("1206", offset)//请求记录位置
					.put("1277", pageSize)// 请求个数
					.put("1022","")
					.put("1023","")
					.put("2315", "3");
			RequestItem[] items = new RequestItem[] { new RequestItem(request.toBytes()) };
			NetworkRequest networkRequest = new NetworkRequest(items,21000, screenId);
			sendRequest(networkRequest, 2);
		}

		
		
    }
	
	/**
	 * Clears the table and paging so the next query starts at offset 0, and recomputes pageSize
	 * from the space left below the input field.
	 */
	final void resetTableLayout() {
		tableLayout.clearRows();
		offset = 0;
		lastOffset = 0;
		int inputHeight = inputCodeEdit.getMeasuredHeight();
		// Integer division drops the remainder: contentHeight 800, input height 60 and rowHeight
		// 37 give 740 / 37 = 20 rows.
		pageSize = (AppState.contentHeight - inputHeight) / AppState.rowHeight;
		tableLayout.resetTable();
		tableLayout.postInvalidate();
	}
	final void showNoAccountToast() {
		Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only builds views and attaches listeners; the first query waits for VoteInfoPreDrawListener,
	 * because the input field must be measured first.
	 */
	@Override
	public final void initScreen() {
		setContentView(R.layout.hgt_voteinfo_layout);
		this.titleBar = ((CustomTitle)findViewById(R.id.voteinfo_mainmenu_upbar));
		this.titleBar.setTitleText(ShAndHkTradeMenu.ITEM_8);
		this.inputCodeLayout = ((LinearLayout)findViewById(R.id.voteInfo_inputCode));
		this.inputCodeLayout.setVisibility(View.VISIBLE);
		this.inputCodeEdit = ((EditText)findViewById(R.id.voteInfo_inputCodeEdt));
		this.inputCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		this.inputCodeEdit.setHint("请输入证券代码");
		this.inputCodeEdit.setHintTextColor(Color.GRAY);
		this.inputCodeButton = ((Button)findViewById(R.id.voteInfo_inputCodeBtn));
		this.tableLayout = ((TableLayoutTrade)findViewById(R.id.voteInfo_framelayout));
		
		tableLayout.setHeaders(columnNames);
		tableLayout.initColumns();
		tableLayout.setLeadHeader(columnNames[0]);
		tableLayout.layoutHeaders();
		tableLayout.setTotalCount(AppState.defaultTotalCount);
		
		inputCodeEdit.getViewTreeObserver().addOnPreDrawListener(new VoteInfoPreDrawListener(this));
        // Each setFilters call replaces the whole filter array, so the field ends with a single
        // five-character limit.
        inputCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        inputCodeEdit.addTextChangedListener(new VoteInfoTextWatcher(this));
        inputCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        inputCodeButton.setOnClickListener(new VoteInfoClickListener(this));
	}

	/**
	 * Only the first response item is read. A failed reply shows its message, a successful 12815
	 * reply fills the table, and other function ids are ignored.
	 */
	@Override
	public final void handleResponse(NetworkResponse networkResponse) {
		RequestItem[] responseItems = networkResponse.getItems();
		if (responseItems != null) {
			PacketWriter.decodeString(responseItems[0].getData());
			ResponseData data=ResponseData.parse(responseItems[0].getData());
			if(!data.isSuccess()){
			    showMessage(data.getMessage());
			}
			else{
					if (data.getFunctionId() != null) {
						// A non-numeric function id makes parseInt throw NumberFormatException.
						int packetType = Integer.parseInt(data.getFunctionId());
						switch(packetType){
						case 12815:						
							rowCount = data.getRowCount();
							// With no rows the table shows the empty message, and break skips the
							// paging bookkeeping below, so lastOffset keeps its old value.
							if (rowCount == 0) {
								this.tableLayout.showMessage("-无记录-");
								this.tableLayout.postInvalidate();
								break;
							} else if (rowCount > 0) {
								cellValues = new String[rowCount][columnNames.length];  	//表格内容数组
								cellColors = new int[rowCount][columnNames.length];		//表格颜色数组
								//从返回的数据中取出需要显示的内容
								totalCount = data.getInt("1289");
								for (int i = 0; i < rowCount; i++) {
									for(int j=0;j<columnNames.length;j++){
										cellValues[i][j] = data.getString(i, columnKeys[j]);
									}
									
								}
								this.resultData = data;
								// 设置默认字体颜色
								for (int i = 0; i < rowCount; i++) {
									// Every column takes the session's default colour for its
									// index, column 0 included.
									cellColors[i][0] = TradeSession.getColumnColor(0);
									for (int j = 1; j < columnNames.length; j++) {
										cellColors[i][j] = TradeSession.getColumnColor(j);
									}
								}
								//表格数据设置
								this.tableLayout.setTotalCount(totalCount);
								// The table numbers rows from the requested offset, and its
								// getFirstIndex and getLastIndex later drive onPageTurn.
								this.tableLayout.setStartIndex(this.offset);
								this.tableLayout.setColumnKeys(columnKeys);
								this.tableLayout.setData(cellValues, cellColors);
								this.tableLayout.setResponse(data);
								
							}else {
								// Reached only for a negative row count, which empties the table.
								cellValues = null;					
								this.tableLayout.clearRows();
							}
							this.tableLayout.applyData();
							this.tableLayout.invalidate();
			                this.totalRecords = totalCount;
			                // This is ceiling division: 45 records at 20 per page give 2 + 1 = 3
			                // pages, and offset 40 gives currentPage 40 / 20 + 1 = 3. A pageSize
			                // of zero would divide by zero here.
			                this.pageCount = (this.totalRecords / this.pageSize);
			                if (this.totalRecords % this.pageSize != 0) {//手机页的计算
			                	this.pageCount += 1;
			                }
			                this.currentPage = (this.offset == 0 ? 1 : this.offset / this.pageSize + 1);
			                if (this.pageCount == 0) {
			                	this.pageCount = 1;
			                }
			                // When paging forward, the table drops rows from its front only once
			                // it holds 50 or more. When paging back, it always drops from its
			                // back. The offset is then kept for the next comparison.
			                if (this.offset != this.lastOffset) {
			                	if (this.offset > this.lastOffset) {
			                		if (this.tableLayout.getRowCount() < 50) {
			                		}
			    					else {
			    						this.tableLayout.trimFront();
			    					}
			                	}
			                	else {
			                		this.tableLayout.trimBack();
			                	}
			                }
			                this.lastOffset = this.offset;
			                break;
						}
						
					}
					
			}
		}
	}

	@Override
	public final void refreshScreen() {
		if (this.tableLayout != null) {
			this.tableLayout.postInvalidate();
		}
	}
	@Override
	public final void onScreenPause() {}

	@Override
	public final void onScreenResume() {}

	/**
	 * 翻页(2:上一页, 3:下一页)
	 */
	@Override
	public final void onPageTurn(int action) {
		// Going back starts one page before the first shown index, clamped at 0. With pageSize 20,
		// first index 30 gives offset 10, and first index 15 gives 0. Nothing happens at offset 0.
		if (action == 2)
			if (this.offset != 0) {
				showTip(loadingTip);//显示加载提示界面
				if (this.tableLayout.getFirstIndex() - this.pageSize > 0) {
					this.offset = (this.tableLayout.getFirstIndex() - this.pageSize);
				}
				else {
					this.offset = 0;
				}
				queryVoteInfo();//重新请求
			}
		
		// Going forward continues from the row after the last shown one, but only while the table
		// reports more rows.
		if (action == 3){
			 if ((this.tableLayout.getRows() != null)
				 && (this.tableLayout.hasMoreRows())) {
				 showTip(loadingTip);
				 this.offset = (this.tableLayout.getLastIndex() + 1);
				 queryVoteInfo();
		    }
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Returning true marks every touch as handled at the activity level.
		return true;
	}

	@Override
	public final void onRowClick() {
		// Ignored until a reply with rows has set totalCount, and also when the selection is
		// outside the loaded rows.
		if (totalCount != 0) {
			int j = tableLayout.getSelectedRow();
			int rows = this.tableLayout.getRowCount();
			if ((j >= 0) && (j < rows)) {
				Hashtable value = tableLayout.getSelectedRowMap();
				// The three values are read by key from the selected row's map and each passed
				// through AppUtil.normalize.
				String code = AppUtil.normalize((String) value.get("1036")); //证券代码
				String proposalCode = AppUtil.normalize((String) value.get("6020")); //提案编号
				String announceCode = AppUtil.normalize((String) value.get("6021")); //公告事项编号
				Intent intent = new Intent();
				intent.putExtra("code", code);
				intent.putExtra("proposalCode", proposalCode);
				intent.putExtra("announceCode", announceCode);
				// Result code 100 equals the request code VoteDeclareInfoClickListener used to
				// open this screen.
				setResult(100, intent);
				finish();
			}
		}	
	}

	@Override
	public final void createMenu(Menu paramMenu) {
		
	}

	@Override
	public final void handleEvent(int paramInt) {
		
	}


}
