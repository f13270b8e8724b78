/*
 * Shows a paged table of records fetched from the trade server for the first shareholder account
 * in the shared account list. initScreen builds the table headers, picks the account and sends the
 * first query. handleResponse fills the table from reply 12777 and updates the paging counters.
 * onPageTurn moves startIndex and queries again. onRowClick opens a text screen listing the
 * selected row. All of these share startIndex, pageSize and lastStartIndex.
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
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.TradeText;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;

import java.lang.reflect.Array;

public class BehaviorResultsList extends WindowsManager {
    /**
     * This default is replaced in initScreen by the number of rows that fit on screen, and set to
     * 10 on every page turn.
     */
    private int pageSize = AppState.defaultPageSize;

    /**
     * startIndex is the offset of the first record requested; lastStartIndex holds the offset of
     * the last non-empty reply, so handleResponse can tell which way the user moved.
     */
    private int startIndex = 0;
    private int lastStartIndex = 0;
    /**
     * headers and fields are parallel arrays: column k shows headers[k] and reads key fields[k]
     * from each reply row, so fields must be at least as long as headers.
     */
    private String[] headers = ShAndHkTradeMenu.behaviorHeaders;

    private String[] fields = ShAndHkTradeMenu.behaviorFields;

    private TableLayoutTrade table;
    private String queryCode;
    private String marketType;
    private String account;
    private int totalRecords;
    private int totalPages;
    private int currentPage;
    private CustomTitle title;

    @Override
    public final void initScreen() {
        setContentView(R.layout.hgt_behaviorinfo_layout);
        title = (CustomTitle) findViewById(R.id.behaviorInfo_mainmenu_upbar);
        title.setTitleText(ShAndHkTradeMenu.ITEM_13);
        table = (TableLayoutTrade) findViewById(R.id.behaviorInfo_framelayout);
        table.setHeaders(headers);
        table.initColumns();
        table.setLeadHeader(headers[0]);
        table.layoutHeaders();
        table.setTotalCount(AppState.defaultTotalCount);
        // Integer division, e.g. screenHeight 800 and rowHeight 40 give 20 rows per request.
        pageSize = AppState.screenHeight / AppState.rowHeight;
        // Accounts load lazily; if the list is still null afterwards, marketType and account stay
        // null and sendQuery only shows a toast.
        if (ShAndHkTradeMenu.accounts == null) {
            ShAndHkTradeMenu.loadAccounts();
        }
        if (ShAndHkTradeMenu.accounts != null) {
            marketType = ShAndHkTradeMenu.accounts[0][0];
            account = ShAndHkTradeMenu.accounts[0][1];
        }
        queryCode = "";
        sendQuery();
    }

    @Override
    public final void handleEvent(int action) {
    }

    @Override
    public final void createMenu(Menu menu) {
    }

    /**
     * Builds the request from the current account, queryCode, startIndex and pageSize; the reply
     * arrives asynchronously in handleResponse.
     */
    private void sendQuery() {
        if (marketType != null && account != null) {
            ResponseData request = TradeSession.createRequest("12776")
                    .put("1019", account)
                    .put("1036", queryCode)
                    .put("1206", startIndex).put("1277", pageSize).put("1022", "")
                    .put("1023", "").put("2315", "3");
            // market type 3 is sent as 17 in this query
            String text = marketType;
            if ("3".equals(text)) {
                request.put("1021", "17");
            } else {
                request.put("1021", text);
            }
            // The serialized request is the only item sent, and handleResponse reads only the
            // first item of the reply.
            RequestItem[] re = new RequestItem[]{new RequestItem(request.toBytes())};
            sendRequest(new NetworkRequest(re, 21000, this.screenId), 2);
        } else {
            Toast.makeText(this, "没有股东账号，无法完成查询。", Toast.LENGTH_SHORT).show();
        }
    }

    // 2: previous page, 3: next page
    @Override
    public final void onPageTurn(int action) {
        // Going back does nothing at offset 0; otherwise it steps 10 rows before the table's first
        // index, clamped at zero, e.g. first index 25 gives 15 and first index 5 gives 0.
        if (action == 2) {
            if (startIndex != 0) {
                showTip(loadingTip);
                pageSize = 10;
                startIndex = table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex() - pageSize : 0;
                sendQuery();
            }
        } else if (action == 3) {
            // Going forward continues right after the last loaded row, e.g. last index 29 gives
            // startIndex 30, and only while the table reports more rows.
            if (table.getRows() != null && table.hasMoreRows()) {
                showTip(loadingTip);

                startIndex = table.getLastIndex() + 1;
                pageSize = 10;
                sendQuery();
            }
        }
    }

    /**
     * These hold the latest reply and the arrays built from it; tableData and tableColors are
     * public.
     */
    protected ResponseData response;
    protected int totalCount = 0;
    public String[][] tableData = null;
    public int[][] tableColors = null;
    protected int rowCount = 0;

    @Override
    public final void handleResponse(NetworkResponse result) {
        RequestItem[] requests = result.getItems();
        if (requests != null) {
            // Only the first reply item is parsed; a reply without a function id is ignored.
            ResponseData data = ResponseData.parse(requests[0].getData());
            System.out.println(data);
            String funcNo = data.getFunctionId();
            if (funcNo == null) {
                return;
            }
            // parseInt throws NumberFormatException if the id is not numeric.
            switch (Integer.parseInt(funcNo)) {
                case 12777:
                    if (data.isSuccess()) { // 正常
                        rowCount = data.getRowCount();
                        // An empty reply returns here, before the paging counters and
                        // lastStartIndex are touched.
                        if (rowCount == 0) {
                            table.showMessage("-无记录-");
                            table.postInvalidate();
                            return;
                        }

                        if (rowCount > 0) {
                            tableData = (String[][]) Array.newInstance(String.class,
                                    new int[]{rowCount,
                                            headers.length});
                            tableColors = (int[][]) Array.newInstance(Integer.TYPE,
                                    new int[]{rowCount, headers.length});
                            // The server's total count drives both the table's total and the page
                            // count below.
                            totalCount = data.getInt("1289");
                            for (int i = 0; i < rowCount; i++)
                                for (int k = 0; k < headers.length; k++) {
                                    tableData[i][k] = data.getString(i, fields[k]);
                                }
                            response = data;
                            for (int j = 0; j < rowCount; j++) {
                                // Colours depend only on the column index, so every row gets the
                                // same colour per column.
                                tableColors[j][0] = TradeSession.getColumnColor(0);
                                for (int p = 1; p < headers.length; p++) {
                                    tableColors[j][p] = TradeSession.getColumnColor(p);
                                }
                            }
                            table.setTotalCount(totalCount);
                            table.setStartIndex(startIndex);
                            table.setColumnKeys(fields);
                            table.setData(tableData, tableColors);
                            table.setResponse(data);
                        } else {
                            tableData = null;
                            table.clearRows();
                        }
                        table.applyData();
                        table.invalidate();
                        // 左右翻页相关设置
                        totalRecords = totalCount;// 总记录数
                        // 总页数= 总记录数/每页记录数，有余数时+1
                        int m = totalRecords / pageSize;
                        totalPages = (totalRecords % pageSize) != 0 ? m + 1 : m;
                        // 当前页由当前起始位置算出
                        currentPage = (startIndex == 0) ? 1 : startIndex / pageSize + 1;
                        if (totalPages == 0) {
                            totalPages = 1; // 默认为1
                        }

                        // After moving forward, trimFront is called only once the table holds 50
                        // or more rows; after moving back, trimBack is always called.
                        if (startIndex != lastStartIndex) {
                            if (startIndex > lastStartIndex) {
                                if (table.getRowCount() >= 50) {
                                    table.trimFront();
                                }
                            } else {
                                table.trimBack();
                            }
                        }
                        lastStartIndex = startIndex;

                    } else { // 返回错误信息
                        showMessage(data.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch event is reported as handled at the screen level.
        return true;
    }

    @Override
    public final void onScreenDestroy() {

    }

    @Override
    public final void onScreenPause() {

    }

    @Override
    public final void refreshScreen() {
        // The table is null until initScreen has run.
        if (table != null) {
            table.postInvalidate();
        }
    }

    @Override
    public final void onRowClick() {
        // totalCount stays 0 until a non-empty reply arrives, so clicks are ignored before data is
        // shown.
        if (totalCount == 0) {
            return;
        }
        int selectRow = table.getSelectedRow();
        int countRow = table.getRowCount();
        // Ignores clicks when no valid row is selected.
        if (selectRow < 0 || selectRow >= countRow) {
            return;
        }
        String[] clickData = table.getSelectedRowData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < headers.length; i++) {
            String value;
            String data = clickData[i];
            // Empty cells are shown as "-".
            if (data == null) {
                value = "-";
            } else {
                value = data;
            }
            sb.append("\n").append(headers[i]).append(": ").append(value);
        }
        Bundle bundle = new Bundle();
        // The text holds one line per header, each starting with a newline, e.g. "\nName: value".
        bundle.putString("str", sb.toString());
        startScreen(TradeText.class, bundle);
    }

}
