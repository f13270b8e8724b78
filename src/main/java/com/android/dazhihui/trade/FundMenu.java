/*
 * Lists the funds of one kind and lets the user buy or redeem one. onScreenResume sets the risk
 * line and asks for the list on every resume. handleResponse keeps the reply in funds and builds
 * one label per row. onItemClick reads the same row of funds by position, so list positions line
 * up with the last reply. Subclasses change only kind() and title(); the risk line and the risk
 * and account checks apply only to kind "0".
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.trade.ui.IFundAtone;
import com.android.dazhihui.trade.ui.IFundEntrust;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 开放基金: the open-ended funds (function 12600 with kind 1093 "0") with their net value and the
 * shares held, under the customer's risk level of the login (1322, score 1336). Tapping a fund
 * offers 基金认购 (during its offer, 1098 "2") or 基金申购, and 基金赎回: the subscription opens
 * {@link IFundEntrust} (screenId 2 or 0) with the fund's code once the risk evaluation is taken
 * ({@link FundRiskEvaluation2#riskEvaluated}; else the prompt of {@link WarnActivity} type 6) and the
 * customer has a fund account at its company (1099; else the prompt type 5, which opens
 * FundCompanyTable); the redemption opens {@link IFundAtone}. The list is asked again each time
 * the screen comes back. {@link com.android.dazhihui.trade.ui.ExFundMenu} shows the funds of
 * another kind ({@link #kind()}) the same way.
 */
public class FundMenu extends WindowsManager implements AdapterView.OnItemClickListener {
	/** The login's 1336 (risk score), 1322 (risk level) and 1393. */
	public static String riskScore;
	public static String riskLevel;
	/**
	 * These are set outside this class; riskLevel and riskScore are shown only once the risk
	 * evaluation has been taken.
	 */
	public static String value1393;

	TextView riskView;
	ListView listView;
	/** The last list received. */
	ResponseData funds;

	/** The kind of funds shown (field 1093). */
	protected String kind() {
		return "0";
	}

	protected String title() {
		return "开放基金";
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.fund_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(title());
		riskView = (TextView) findViewById(R.id.fund_risk);
		listView = (ListView) findViewById(R.id.fund_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onScreenResume() {
		// Any other kind hides the risk line entirely.
		if (!"0".equals(kind())) {
			riskView.setVisibility(View.GONE);
		} else if (FundRiskEvaluation2.riskEvaluated == 1) {
			riskView.setText("风险级别：" + riskLevel + "（" + riskScore + "分）");
		} else {
			riskView.setText("您尚未进行风险测评");
		}
		ResponseData request = TradeSession.createRequest("12600").put("1093", kind());
		// The reply id is 0, and handleResponse does not check the id, since this screen sends
		// only this request.
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		funds = reply;
		String[] labels = new String[reply.getRowCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = reply.getString(i, "1037") + "（" + reply.getString(i, "1036") + "）" + ("2".equals(reply.getString(i, "1098")) ? " 认购期" : "")
					+ "\n净值 " + reply.getString(i, "1094") + "　持有 " + reply.getString(i, "1060") + " 份";
		}
		listView.setAdapter(new MenuAdapter(this, labels));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final boolean offer = "2".equals(funds.getString(position, "1098"));
		// Item 0 is subscription or purchase depending on the offer; item 1 is always redemption.
		String[] actions = { offer ? "基金认购" : "基金申购", "基金赎回" };
		new AlertDialog.Builder(this).setTitle(funds.getString(position, "1037")).setItems(actions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				Bundle extras = new Bundle();
				extras.putString("code", funds.getString(position, "1036"));
				// Redemption skips the risk and account checks.
				if (which == 1) {
					startScreen(IFundAtone.class, extras);
				} else if ("0".equals(kind()) && FundRiskEvaluation2.riskEvaluated != 1) {
					warn(6);
				} else if ("0".equals(kind()) && !"1".equals(funds.getString(position, "1099"))) {
					warn(5);
				} else {
					// screenId is 2 for a subscription during the offer and 0 for a purchase.
					extras.putInt("screenId", offer ? 2 : 0);
					startScreen(IFundEntrust.class, extras);
				}
			}
		}).show();
	}

	/** The fund prompt of {@link WarnActivity} type {@code type}. */
	private void warn(int type) {
		// prepare runs before the WarnActivity starts.
		WarnActivity.prepare(this);
		startActivity(new Intent(this, WarnActivity.class).putExtra("type", type));
	}
}
