package com.android.dazhihui.trade.newshare;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 快捷申购: subscribing to several new shares at once. The list holds the new issues of the day
 * (the rows of 13082 whose 申购日期 9018 is today), each with its price and, as the quantity to
 * buy, the most one may buy (申购上限 9015). The user checks issues (全选, 反选), may change their
 * quantities, and 申购 sends, after confirmation, one purchase (11116) per checked issue on the
 * login's shareholder account of the market (1021); the outcomes are shown together.
 */
public class NewShareBatchEntrust extends WindowsManager {

	/** Reply id of the list; purchase {@code i} of a batch comes back with {@code PURCHASE + i}. */
	private static final int LIST = 0;
	private static final int PURCHASE = 100;

	/** The rows, {@link BatchItem}s; {@link BatchItem#rowIndex} is the row of {@link #list}. */
	List<BatchItem> items = new ArrayList<BatchItem>();
	LayoutInflater inflater;
	BatchEntrustAdapter adapter;
	private TextView summaryView;
	/** The 13082 reply the rows come from. */
	private ResponseData list;

	/** The purchases of the batch sent last, their outcomes and how many are still awaited. */
	private List<BatchItem> sent;
	private StringBuilder results;
	private int pending;

	@Override
	public final void initScreen() {
		setContentView(R.layout.trade_newshare_batchentrust);
		setTitle("快捷申购");
		inflater = LayoutInflater.from(this);
		adapter = new BatchEntrustAdapter(this);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		((ListView) findViewById(R.id.lv_batchentrust)).setAdapter(adapter);
		ButtonClickListener listener = new ButtonClickListener(this);
		findViewById(R.id.btn_checkall).setOnClickListener(listener);
		findViewById(R.id.btn_reverseall).setOnClickListener(listener);
		findViewById(R.id.btn_submit).setOnClickListener(listener);
		updateSummary();
		send(TradeSession.createRequest("13082"), LIST);
	}

	private void send(ResponseData request, int id) {
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** Shows how many issues are checked. */
	void updateSummary() {
		int checked = 0;
		for (BatchItem b : items) {
			if (b.checked) {
				checked++;
			}
		}
		summaryView.setText("已选 " + checked + "/" + items.size() + " 只新股");
	}

	/** Asks the user to confirm the purchase of {@code checked}, listed in {@code message}. */
	static void confirmSubmit(NewShareBatchEntrust screen, String message, List<BatchItem> checked) {
		screen.dialog = new AlertDialog.Builder(screen).setTitle("快捷申购").setMessage(message)
				.setPositiveButton(R.string.confirm, new ConfirmClickListener(screen, checked))
				.setNegativeButton(R.string.cancel, new CancelClickListener(screen)).show();
	}

	/** Sends one purchase per issue of {@code checked}, at its price and quantity. */
	static void submitBatch(NewShareBatchEntrust screen, List checked) {
		screen.sent = new ArrayList<BatchItem>();
		screen.results = new StringBuilder();
		screen.pending = checked.size();
		for (int i = 0; i < checked.size(); i++) {
			BatchItem b = (BatchItem) checked.get(i);
			screen.sent.add(b);
			String[] account = screen.accountOf(screen.list.getString(b.rowIndex, "1021"));
			screen.send(TradeSession.createRequest("11116").put("1026", "0").put("1021", account[0]).put("1019", account[1])
					.put("1003", "0").put("1036", b.code).put("1041", b.price).put("1029", "1").put("1040", b.quantity),
					PURCHASE + i);
		}
	}

	/** The login's first shareholder account of market {@code market}, or an empty one. */
	private String[] accountOf(String market) {
		for (String[] a : TradeSession.shareholderAccounts) {
			if (a[0].equals(market)) {
				return a;
			}
		}
		return new String[] { "", "" };
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		int id = response.getRequestId();
		RequestItem[] rs = response.getItems();
		if (id >= PURCHASE) {
			BatchItem b = sent.get(id - PURCHASE);
			results.append(b.name).append("  ").append(b.code).append("  ");
			if (rs == null) {
				results.append("网络连接异常，请查询今日委托");
			} else {
				ResponseData r = ResponseData.parse(rs[0].getData());
				results.append(r.isSuccess() ? "委托编号：" + r.getString(0, "1042") : r.getMessage());
			}
			results.append("\n");
			if (--pending == 0) {
				showMessage("申购结果", results.toString());
			}
		} else if (rs == null) {
			toast("　　连接失败，请重试!");
		} else {
			ResponseData r = ResponseData.parse(rs[0].getData());
			if (!r.isSuccess()) {
				toast(r.getMessage());
				return;
			}
			list = r;
			items.clear();
			for (int i = 0; i < r.getRowCount(); i++) {
				if (isToday(r.getString(i, "9018"))) {
					BatchItem b = new BatchItem(this);
					b.name = r.getString(i, "1037");
					b.code = r.getString(i, "9017");
					b.price = r.getString(i, "1116");
					b.avaNum = r.getString(i, "9015");
					b.quantity = b.avaNum;
					b.rowIndex = i;
					items.add(b);
				}
			}
			updateSummary();
			adapter.notifyDataSetChanged();
		}
	}

	/** Whether {@code date} is today, as "yyyy-M-d" or "yyyy-MM-dd" (as {@code NewStocks} takes it). */
	private static boolean isToday(String date) {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		return (y + "-" + m + "-" + d).equals(date) || String.format("%d-%02d-%02d", y, m, d).equals(date);
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
