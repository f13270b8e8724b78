/*
 * initScreen sends 12612 for the evaluation type. Its reply builds a numbered TextView and a
 * RadioGroup for each question into questionsView and keeps the groups in answers. 提交 walks
 * answers in order, stops at the first unanswered question, and otherwise sends 12614. That reply
 * updates the shared static fields and shows a dialog whose dismissal ends the screen. Request id
 * 0 is the questionnaire and any other id the result.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 证券账户风险测评 (extra {@code eval_type} 1, as AccountRiskMenu passes it) or 基金风险测评 (the
 * fund prompt passes none: the login's {@link #defaultEvalType}): the questionnaire of function 12612
 * (question 1208, options 1209 split on ';'), one choice each; 提交 checks that every question is
 * answered and sends 12614 with the type in 1671 and the option chosen of each question in 1210
 * (comma-separated). The reply's score (1336) and level (1322) become the session's
 * ({@link FundMenu#riskScore}, {@link FundMenu#riskLevel}) and {@link #riskEvaluated} becomes 1; its text (1208) is shown and the screen ends.
 */
public class FundRiskEvaluation2 extends WindowsManager implements View.OnClickListener {
	/** The login's 1350: 1 when the customer has taken the risk evaluation. */
	public static int riskEvaluated;
	/** The login's 1671: the evaluation type asked for when none is given. */
	public static int defaultEvalType;

	/**
	 * The type comes from the eval_type extra, or defaultEvalType when absent, and is sent as 1671
	 * in both requests.
	 */
	int evalType;
	LinearLayout questionsView;
	/**
	 * Empty until the questionnaire arrives, so a submit before then sends 12614 with an empty
	 * 1210.
	 */
	RadioGroup[] answers = new RadioGroup[0];

	@Override
	public void initScreen() {
		evalType = savedState.getInt("eval_type", defaultEvalType);
		setContentView(R.layout.fund_risk_evaluation);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(evalType == 1 ? "证券账户风险测评" : "基金风险测评");
		questionsView = (LinearLayout) findViewById(R.id.risk_questions);
		findViewById(R.id.risk_submit).setOnClickListener(this);
		send(TradeSession.createRequest("12612").put("1671", evalType), 0);
	}

	private void send(ResponseData request, int id) {
		sendRequest(true, new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** 提交. */
	@Override
	public void onClick(View v) {
		StringBuilder chosen = new StringBuilder();
		for (int i = 0; i < answers.length; i++) {
			// getCheckedRadioButtonId returns -1 when no button in the group is checked.
			int id = answers[i].getCheckedRadioButtonId();
			if (id == -1) {
				showMessage("　　请回答第" + (i + 1) + "题。");
				return;
			}
			// Sends the checked button's 0-based position in its group. For example, the second
			// option of question 1 and the first of question 2 give "1,0".
			chosen.append(i == 0 ? "" : ",").append(answers[i].indexOfChild(answers[i].findViewById(id)));
		}
		send(TradeSession.createRequest("12614").put("1671", evalType).put("1210", chosen.toString()), 1);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		if (response.getRequestId() == 0) {
			answers = new RadioGroup[reply.getRowCount()];
			for (int i = 0; i < answers.length; i++) {
				TextView question = new TextView(this);
				question.setText((i + 1) + "." + reply.getString(i, "1208"));
				questionsView.addView(question);
				answers[i] = new RadioGroup(this);
				// Options are split on ';': for example, "A;B;C" makes three buttons in that
				// order, so a button's position in its group is its option's position.
				for (String option : reply.getString(i, "1209").split(";")) {
					RadioButton button = new RadioButton(this);
					// Each button needs its own id, because the RadioGroup tracks the checked
					// button by id.
					button.setId(View.generateViewId());
					button.setText(option);
					answers[i].addView(button);
				}
				questionsView.addView(answers[i]);
			}
		} else {
			// Score and level are stored before the message shows, so screens opened afterwards
			// see the new values.
			FundMenu.riskScore = reply.get("1336");
			FundMenu.riskLevel = reply.get("1322");
			riskEvaluated = 1;
			dialog = new AlertDialog.Builder(this).setMessage(reply.get("1208")).setPositiveButton("确定", null).show();
			// Dismissing the dialog in any way, not only with 确定, finishes the screen.
			dialog.setOnDismissListener(d -> finish());
		}
	}
}
