/*
 * Shows a paged table of vote results for the first loaded shareholder account and opens a text
 * view of any row tapped. initScreen builds the table, picks the account and sends the first query
 * at once. queryResults requests pageSize rows from offset, handleResponse fills the table from
 * the 12775 reply and records paging, and onPageTurn moves offset and queries again. stockCode is
 * only ever set to an empty string, so the code field is always sent empty.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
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

public class VoteResultsList extends WindowsManager {

	private CustomTitle titleBar;//顶部标题栏
	private TableLayoutTrade resultTable;	
	/**
	 * Copied from resultTotal for page counting; row clicks test resultTotal instead.
	 */
	private int totalCount;//总记录数
	private int pageCount;
	private int currentPage;     //当前页数
	private String stockCode;
	private String accountType;
	private String accountCode;

	protected ResponseData resultData = null;
	/**
	 * initScreen sets this to contentHeight / rowHeight, and any page turn then fixes it at 10.
	 */
	private int pageSize = AppState.defaultPageSize;  //每页条数，取默认值
	private int offset = 0;     //翻页时用的变量
	private int lastOffset = 0;	
	private String[] columnNames = ShAndHkTradeMenu.voteResultHeaders;
	private String[] columnKeys = ShAndHkTradeMenu.voteResultKeys; //请求Key
    protected int rowCount = 0;//记录条数
    protected int resultTotal = 0;//总记录条数
    public String[][] cellValues = null;     //表格中的数据
    public int[][] cellColors = null;        //表格字段颜色
	

    @Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void handleEvent(int id) {	
	}

	private void queryResults() {
		// Both values come from the first row of ShAndHkTradeMenu.accounts in initScreen; if no
		// accounts could be loaded, only a toast appears and nothing is sent.
		if(accountType==null||accountCode==null){
			Toast.makeText(this, "没有股东账号，无法完成查询。", Toast.LENGTH_SHORT).show();
		}else{
			if (stockCode == null || stockCode.length() != 5) {
				stockCode = "";
			}
			ResponseData request = TradeSession
					.createRequest("12774")
					.put("1019", accountCode)//股东代码
					.put("1036", stockCode)//证券代码
					.put("1206", offset)//请求记录位置
					.put("1277", pageSize)// 请求个数
					.put("1022","")
					.put("1023","")
					.put("2315", "3");
			// Account type "3" is sent as "17" in field 1021; any other type is sent unchanged.
			request.put("1021", "3".equals(accountType)?"17":accountType);
			RequestItem[] items = new RequestItem[] { new RequestItem(request.toBytes()) };
			NetworkRequest networkRequest = new NetworkRequest(items,21000, screenId);
			sendRequest(networkRequest, 2);
		}

	}
	/**处理查询返回的数据*/
	@Override
	public final void handleResponse(NetworkResponse networkResponse) {
		RequestItem[] responseItems = networkResponse.getItems();
		if (responseItems != null) {
			PacketWriter.decodeString(responseItems[0].getData());
			ResponseData data=ResponseData.parse(responseItems[0].getData());
			if (data.getFunctionId() != null) {
				int packetType = Integer.parseInt(data.getFunctionId());
				switch(packetType){
					case 12775:
						if (data.isSuccess()) {//判断是否请求成功
							rowCount = data.getRowCount();
							// With no rows the table shows the empty message, and break leaves the
							// switch before any paging field or lastOffset is updated.
							if (rowCount == 0) {
								this.resultTable.showMessage("-无记录-");
								this.resultTable.postInvalidate();
								break;
							} else if (rowCount > 0) {
								cellValues = new String[rowCount][columnNames.length];  	//表格内容数组
								cellColors = new int[rowCount][columnNames.length];		//表格颜色数组
								//从返回的数据中取出需要显示的内容
								this.resultTotal = data.getInt("1289");
								for (int i = 0; i < rowCount; i++) {
									for(int j=0;j<columnNames.length;j++){
										cellValues[i][j] = data.getString(i, columnKeys[j]);
									}
									
								}
								this.resultData = data;
								// 设置默认字体颜色
								for (int i = 0; i < rowCount; i++) {
									cellColors[i][0] = TradeSession.getColumnColor(0);
									for (int j = 1; j < columnNames.length; j++) {
										cellColors[i][j] = TradeSession.getColumnColor(j);
									}
								}
								//表格数据设置
								this.resultTable.setTotalCount(resultTotal);
								// The table numbers rows from the requested offset, and its first
								// and last indexes then drive onPageTurn.
								this.resultTable.setStartIndex(this.offset);
								this.resultTable.setColumnKeys(columnKeys);
								this.resultTable.setData(cellValues, cellColors);
								this.resultTable.setResponse(data);
								
							}else {
								// Reached only for a negative row count, which empties the table.
								cellValues = null;					
								this.resultTable.clearRows();
							}
							this.resultTable.applyData();
							this.resultTable.invalidate();
			                this.totalCount = resultTotal;
			                // This is ceiling division: 25 results at 10 per page give 2 + 1 = 3
			                // pages, and zero results still count as one page.
			                this.pageCount = (this.totalCount / this.pageSize);
			                if (this.totalCount % this.pageSize != 0) {//手机页的计算
			                	this.pageCount += 1;
			                }
			                this.currentPage = (this.offset == 0 ? 1 : this.offset / this.pageSize + 1);
			                if (this.pageCount == 0) {
			                	this.pageCount = 1;
			                }
			                // Forward paging trims the front only when the table holds 50 or more
			                // rows; backward paging always trims the back.
			                if (this.offset != this.lastOffset) {
			                	if (this.offset > this.lastOffset) {
			                		if (this.resultTable.getRowCount() < 50) {
			                		}
			    					else {
			    						this.resultTable.trimFront();
			    					}
			                	}
			                	else {
			                		this.resultTable.trimBack();
			                	}
			                }
			                this.lastOffset = this.offset;
					 
						}else {//请求失败
							showMessage(data.getMessage());
						}
					break;
				}				
			}
		}
	}

	@Override
	public final void initScreen() {
		setContentView(R.layout.hgt_voteinfo_layout);
		this.titleBar = ((CustomTitle)findViewById(R.id.voteinfo_mainmenu_upbar));
		this.titleBar.setTitleText(ShAndHkTradeMenu.ITEM_10);
		this.resultTable = ((TableLayoutTrade)findViewById(R.id.voteInfo_framelayout));
		resultTable.setHeaders(columnNames);
		resultTable.initColumns();
		resultTable.setLeadHeader(columnNames[0]);
		resultTable.layoutHeaders();
		resultTable.setTotalCount(AppState.defaultTotalCount);
		
		
		// There is no input field to subtract here, so the whole content height counts; e.g. 740 /
		// 37 gives 20 rows.
		pageSize = AppState.contentHeight / AppState.rowHeight;
		// Accounts are loaded on demand; if they are still null afterwards, accountType and
		// accountCode stay null and queryResults only shows a toast.
		if(ShAndHkTradeMenu.accounts==null){
			ShAndHkTradeMenu.loadAccounts();
		}
		if(ShAndHkTradeMenu.accounts!=null){
			accountType=ShAndHkTradeMenu.accounts[0][0];
			accountCode=ShAndHkTradeMenu.accounts[0][1];
		}
		stockCode = "";
		// Unlike VoteInfo, the first query goes out straight from initScreen without waiting for a
		// draw.
		queryResults();
		
	}

	@Override
	public final void onScreenPause() {
		
	}

	@Override
	public final void onScreenResume() {
	}

	@Override
	public final void refreshScreen() {
		if (this.resultTable != null) {
			this.resultTable.postInvalidate();
		}
	}

	@Override
	public final void onRowClick() {
		// Builds one "name: value" line per column, each starting with a newline and with null
		// cells shown as "-", and opens the text in TradeText under the key "str".
		int j;
		if (resultTotal != 0) {
			j = resultTable.getSelectedRow();
			int rows = this.resultTable.getRowCount();
			if ((j >= 0) && (j < rows)) {
				String[] rowData = resultTable.getSelectedRowData();

				StringBuffer rowText = new StringBuffer();//以可变字符串形式打印表格的各列数据
				for (int i = 0; i < columnNames.length; i++) {
					String cellVal = rowData[i];
					if (cellVal == null) {
						cellVal = "-";
					}
					rowText.append("\n").append(columnNames[i]).append(": ").append(cellVal);
				}
				Bundle bundle = new Bundle();
				bundle.putString("str", rowText.toString());
				startScreen(TradeText.class, bundle);
			}
		}
	}

	@Override
	public final void onPageTurn(int action) {
		// Going back fixes pageSize at 10 before computing the offset: first index 25 gives 15,
		// and first index 8 gives 0.
		if (action == 2){//向上翻页
			if (this.offset != 0) {
				showTip(loadingTip);//显示加载提示界面
				this.pageSize = 10;
				this.offset = (this.resultTable.getFirstIndex() - this.pageSize > 0 ? this.resultTable.getFirstIndex() - this.pageSize : 0);
				queryResults();//重新请求
			}
		}
		if (action == 3){//向下翻页
			 if ((this.resultTable.getRows() != null)
				 && (this.resultTable.hasMoreRows())) {
				 showTip(loadingTip);
				 // The offset is taken from the row after the last shown one, and only then is
				 // pageSize fixed at 10.
				 this.offset = (this.resultTable.getLastIndex() + 1);
				 this.pageSize = 10;
				 queryResults();
		    }
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Returning true marks every touch as handled at the activity level.
		return true;
	}

	

}
