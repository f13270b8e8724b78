/*
 * Loads a list of stock rows from the trade server, shows them with PriorityAdapter2 and submits
 * one priority per row. Control runs from initScreen to loadPriorities, whose reply is tagged
 * queryCode; handleResponse then builds the adapter and enables the submit button. A submit click
 * goes through PriorityClickListener to checkPriorities, then showConfirmDialog, whose confirm
 * button calls submitPriorities. A successful submit reply with rows triggers a fresh load. The
 * static helpers take the screen as an argument and read its adapter and priorityNames, so the
 * adapter must exist before they run.
 */
package com.android.dazhihui.trade.newshare;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

import java.util.LinkedList;

/**
 * 中签缴款顺序设置
 */
public class NewSharePrioritySetting extends WindowsManager {

    private CustomTitle titleBar;
    private ListView listView;
    private Button submitButton;
    /**
     * Priority value meaning not yet chosen; checkPriorities rejects any item that still holds it.
     */
    static int unsetPriority = 0;

    private boolean initialized = false;
    /**
     * Replaced on every query reply that has rows, so it always reflects the last such reply.
     */
    PriorityAdapter2 adapter;
    /**
     * Indexed by an item's priority to get the text shown in the confirmation and sent in the
     * submit rows.
     */
    String[] priorityNames;

    /**
     * Request codes come back in handleResponse and tell the query reply from the submit reply.
     */
    private final int queryCode = 100;
    private final int submitCode = 101;
    static PriorityAdapter sharedAdapter;
    private void loadPriorities() {
        // The function code depends on whether TradeLogin.pendingScreen equals 1; the reply is
        // routed back by queryCode.
        ResponseData request = TradeSession.createRequest(1 == TradeLogin.pendingScreen ? "12940" : "12926").put("1206", 0).put("1277", 100).put("6133", 0)
                .put("2315", "4").put("1972", "");
        RequestItem requestItem = new RequestItem(request.toBytes());
        RequestItem[] requestItems = { requestItem };
        sendRequest(new NetworkRequest(requestItems, 21000, screenId), queryCode);
    }

    /**
     * 确保优先级设置完整，且互不重复。
     */
    static boolean checkPriorities(NewSharePrioritySetting setting) {
        // Every pair is compared once, so priorities [1, 2, 1] fail on the duplicate at i=0, j=2.
        // With [1, 0, 2], the pass at i=0 finds no match and i=1 fails as unset. A null or empty
        // list returns false with no message.
        LinkedList priorityList = setting.adapter.getItems();
        if (priorityList != null && priorityList.size() != 0) {
            int size = priorityList.size();
            for (int i = 0; i < size; i++) {
                PriorityItem item = (PriorityItem) priorityList.get(i);
                if (item.priority == unsetPriority) {
                    setting.showMessage("有部分优先级尚未设置，请设置完整");
                    return false;
                }
                for (int j = i + 1; j < size; j++) {
                    PriorityItem nextItem = (PriorityItem) priorityList.get(j);
                    if (item.priority == nextItem.priority) {
                        setting.showMessage("优先级数字设置相同，请设置不同的数字");
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 显示设置优先级的确认框。
     */
    static void showConfirmDialog(NewSharePrioritySetting setting) {
        // Builds one line per non-null item of the form "name code 优先级<priority name>".
        StringBuilder str = new StringBuilder();
        int size = setting.adapter.getCount();
        for (int i = 0; i < size; i++) {
            PriorityItem item = (PriorityItem) setting.adapter.getItem(i);
            if (item != null) {
                str.append(item.stockName).append(" ").append(item.stockCode).append(" 优先级")
                        .append(setting.priorityNames[item.priority]).append("\n");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(setting);
        builder.setTitle("设置优先级确认").setMessage(str.toString())
                .setPositiveButton("确定", new PriorityConfirmListener(setting))
                .setNegativeButton("取消", new PriorityCancelListener(setting));
        AlertDialog dialog = builder.create();
        // The dialog cannot be closed by an outside touch or by back, so it ends only through its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提交优先级设置请求。
     */
    static void submitPriorities(NewSharePrioritySetting setting) {
        ResponseData request = TradeSession.createRequest(1 == TradeLogin.pendingScreen ? "18408" : "18406");
        LinkedList priorityList = setting.adapter.getItems();
        int count = priorityList.size();
        // Rows are written one per list item, in list order, between setRowCount and finishRows,
        // and all use the same count.
        request.setRowCount(count);
        PriorityItem item;
        for (int i = 0; i < count; i++) {
            item = (PriorityItem) priorityList.get(i);
            request.beginRow(i);
            // Each row carries the priority name, the item's extra value and a fixed "0".
            request.putRowString("3204", setting.priorityNames[item.priority]).putRowString("1800", item.extra)
                    .putRowString("2315", "0");
            request.endRow(i);
        }
        request.finishRows(count);
        RequestItem requestItem = new RequestItem(request.toBytes());
        RequestItem[] requestItems = { requestItem };
        setting.sendRequest(new NetworkRequest(requestItems, 21000, setting.screenId), setting.submitCode);
    }

    /**
     * 初始化布局
     */
    @Override
    public final void initScreen() {
        // Views and the click listener are built only on the first call; later calls only reset
        // the screen id and reload the list.
        if (!initialized) {
            initialized = true;
            setContentView(R.layout.trade_newshare_prioritysetting_layout);
            titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
            listView = (ListView) findViewById(R.id.priorityListView);
            submitButton = (Button) findViewById(R.id.prioritySubmitButton);
            submitButton.setOnClickListener(new PriorityClickListener(this));
        }
        // The screen id is set before loadPriorities because the request is sent with screenId.
        screenId = 3166;
        titleBar.setTitleText("中签缴款顺序设置");
        loadPriorities();
    }

    @Override
    public final void handleResponse(NetworkResponse networkResponse) {
        Toast toast;
        RequestItem[] items = networkResponse.getItems();
        // Replies with code TICK_REPLY or with no items are dropped before parsing.
        if (networkResponse.getRequestId() == TICK_REPLY || items == null) {
            return;
        }
        // Only the first returned item is parsed.
        ResponseData data = ResponseData.parse(items[0].getData());
        switch (networkResponse.getRequestId()) {
            case queryCode:
                if (data.isSuccess()) {
                    // An empty reply only shows a toast and leaves the current adapter and list as
                    // they were.
                    if (data.getRowCount() == 0) {
                        toast = Toast.makeText(this, "-无记录-", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        adapter = new PriorityAdapter2(this, data);
                        listView.setAdapter(adapter);
                        submitButton.setEnabled(true);
                    }
                } else {
                    toast = Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case submitCode:
                if (data.isSuccess()) {
                    // A successful reply with rows shows the text of the first row and reloads the
                    // list; a successful reply with no rows shows nothing.
                    if (data.getRowCount() != 0) {
                        showMessage(data.getString(0, "1273"));
                        loadPriorities();
                    }
                } else {
                    toast = Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * These overrides give the inherited menu and lifecycle hooks no action on this screen.
     */
    @Override
    public final void createMenu(Menu menu) {
    }

    @Override
    public final void onScreenDestroy() {
    }

    @Override
    public final void handleEvent(int code) {
    }

    @Override
    public final void onScreenResume() {
    }

    @Override
    public final void onScreenPause() {
    }
}
