/*
 * Runs shareholder voting for one vote code on two tabs that share a single items list, which each
 * load replaces. initScreen wires both lists, the tabs and the buttons, then clicks the 非累积 tab;
 * this resets the one-key bar and loads that tab's motions. The vote helpers change voteResult on
 * the items in memory only. 提交 collects votes() for the current tabMode, checks them and opens a
 * confirm dialog with the listener it is given. handleResponse goes by request id: 0 rebuilds
 * items and isViewOnly, 1 shows the result dialog, and a failed submit unlocks the inputs.
 */
package com.android.dazhihui.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票界面: the motions of one vote code (extra "votecode") of a shareholder meeting (extra "num")
 * on two tabs. 非累积投票 ({@code btn_ljtp_no}, tabMode 2): each motion's vote button opens its
 * 赞成 / 反对 / 弃权 panel; 一键表决 gives every motion one choice and 一键取消 takes the choices
 * back. 累积投票 ({@code btn_ljtp}, tabMode 1): each candidate takes a number of votes, and the row
 * of their motion shows its rule; the votes of its candidates together may not exceed those it
 * allows. 提交 lists the tab's choices or votes for confirmation and sends them; the result is
 * shown and the tab loaded again. Once voting has closed the motions are only shown
 * ({@link #showTip(int)} 2).
 * <p>
 * Motion numbers: "N.00" is a whole motion ({@link #isCodeVotable}), "N.01", "N.02"... its parts; a
 * choice on a whole motion with parts listed is the choice of each part ({@link #sendVote}).
 * <p>
 * Requests ({@link #setRequestType(int)}, then the screen's own form sender {@link #sendRequest()}):
 * 0 the tab's motions (12864: meeting 6021, code 1036, tabMode 2315; header 6026 "1" while voting
 * is open; rows 6020 number, 6022 name, 6024 "1" voted before, 6025 the choice given, 6017 the votes
 * given, 6028 the rule and 6029 the votes a cumulative motion allows), 1 the tab's votes (12866: the
 * same three and 6030, "number:choice;" or "number:votes;" per motion, built in
 * {@link #voteBuffer}).
 * <p>
 * {@link #selectedIndex} is the row whose panel is open. {@link #voteAdapter} lists the 非累积 tab and
 * {@link #adapter} the 累积 tab.
 */
public class VoteScreen extends WindowsManager {

	/** The motions of the tab shown. */
	List<VoteItem> items = new ArrayList<VoteItem>();
	VoteItemAdapter voteAdapter;
	VoteInputAdapter adapter;
	LayoutInflater inflater;
	/** Voting has closed: the motions are only shown. */
	boolean isViewOnly;
	/** The votes were confirmed and are on their way: the inputs are locked. */
	boolean submitted;
	int tabMode;
	/**
	 * -1 means no row's panel is open; resetVoteBar sets it back to -1.
	 */
	int selectedIndex = -1;
	Button aKeyVoteButton;
	View normalButtonsLayout;
	View batchButtonsLayout;
	TextView tabNoTextView;
	TextView tabYesTextView;
	View tabNoLayout;
	View tabYesLayout;
	View noContentView;
	View yesContentView;
	StringBuffer voteBuffer = new StringBuffer();
	private int requestType;
	private String voteCode;
	private String number;

	@Override
	public void initScreen() {
		setContentView(R.layout.vote_screen);
		voteCode = savedState.getString("votecode");
		number = savedState.getString("num");
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("投票代码：" + voteCode);
		inflater = getLayoutInflater();
		voteAdapter = new VoteItemAdapter(this);
		adapter = new VoteInputAdapter(this);
		noContentView = findViewById(R.id.lv_vote_no);
		yesContentView = findViewById(R.id.lv_vote_yes);
		((ListView) noContentView).setAdapter(voteAdapter);
		((ListView) yesContentView).setAdapter(adapter);
		tabNoLayout = findViewById(R.id.btn_ljtp_no);
		tabYesLayout = findViewById(R.id.btn_ljtp);
		tabNoTextView = (TextView) findViewById(R.id.tv_ljtp_no);
		tabYesTextView = (TextView) findViewById(R.id.tv_ljtp);
		VoteTabClickListener tabs = new VoteTabClickListener(this);
		tabNoLayout.setOnClickListener(tabs);
		tabYesLayout.setOnClickListener(tabs);
		normalButtonsLayout = findViewById(R.id.ll_normal_buttons);
		batchButtonsLayout = findViewById(R.id.ll_batch_buttons);
		aKeyVoteButton = (Button) normalButtonsLayout.findViewById(R.id.btn_a_key_vote);
		VoteButtonClickListener buttons = new VoteButtonClickListener(this);
		aKeyVoteButton.setOnClickListener(buttons);
		normalButtonsLayout.findViewById(R.id.btn_submit).setOnClickListener(buttons);
		for (int id : new int[] { R.id.btn_agree, R.id.btn_disagree, R.id.btn_waiver, R.id.btn_cancel }) {
			batchButtonsLayout.findViewById(id).setOnClickListener(buttons);
		}
		// Opens on the 非累积投票 tab.
		tabs.onClick(tabNoLayout);
	}

	void setRequestType(int type) {
		requestType = type;
	}

	/** Sends the request of the type set: 0 the motions of the tab shown, 1 its votes. */
	void sendRequest() {
		ResponseData request;
		// Type 1 adds the collected votes as 6030. Both types then carry the meeting, code and
		// tabMode, and requestType is also passed as the request id, so handleResponse can tell
		// the two replies apart.
		if (requestType == 1) {
			// Each vote is appended as number:value;. For example, {1.01, 1} and {1.02, 2} add
			// "1.01:1;1.02:2;".
			for (String[] v : votes(this)) {
				voteBuffer.append(v[0]).append(':').append(v[1]).append(';');
			}
			request = TradeSession.createRequest("12866").put("6030", voteBuffer.toString());
		} else {
			request = TradeSession.createRequest("12864");
		}
		request.put("6021", number).put("1036", voteCode).put("2315", tabMode);
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), requestType);
	}

	/** Tip 2 tells that voting has closed; any other id is the loading indicator. */
	@Override
	public void showTip(int id) {
		if (id == 2) {
			showMessage("　　投票已截止，只能查看。");
		} else {
			super.showTip(id);
		}
	}

	/** Gives motion {@code code} and each of its parts not voted before the choice {@code choice}; 提交 sends it. */
	void sendVote(String code, String choice) {
		// Only items not voted before change. For example, with code "2.00" and items 2.00, 2.01
		// and 2.02, where 2.01 was voted before, 2.00 and 2.02 are set. A code that is not "N.00"
		// matches only itself, because isPart needs a whole motion.
		for (VoteItem item : items) {
			if ((item.orderNum.equals(code) || isPart(item.orderNum, code)) && !"1".equals(item.voteState)) {
				item.voteResult = choice;
			}
		}
	}

	/** Redraws the lists of both tabs. */
	void refreshView() {
		voteAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	/** Loads the motions of the tab shown again. */
	void reload() {
		// Clearing and redrawing first empties both lists while the new load is pending.
		items.clear();
		refreshView();
		setRequestType(0);
		sendRequest();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		int id = response.getRequestId();
		RequestItem[] replies = response.getItems();
		ResponseData r = replies == null || replies.length == 0 ? null : ResponseData.parse(replies[0].getData());
		// A failed submit (id 1) unlocks the inputs and redraws them; a failed load leaves items
		// as they were.
		if (r == null || !r.isSuccess()) {
			if (id == 1) {
				submitted = false;
				refreshView();
			}
			showMessage(r == null ? "　　连接失败，请重试!" : r.getMessage());
		} else if (id == 1) {
			// The result text is the first row's 1208. The dialog cannot be cancelled, so it only
			// closes through its confirm button's listener.
			dialog = new AlertDialog.Builder(this).setTitle("投票结果").setMessage(r.getString(0, "1208")).setCancelable(false)
					.setPositiveButton(R.string.confirm, new VoteScreenDismissListener(this)).show();
		} else {
			// Voting counts as open only when header 6026 is exactly "1"; any other value, or
			// none, makes the screen view-only.
			isViewOnly = !"1".equals(r.get("6026"));
			items.clear();
			for (int i = 0; i < r.getRowCount(); i++) {
				VoteItem item = new VoteItem();
				item.orderNum = r.getString(i, "6020");
				item.name = r.getString(i, "6022");
				// voteState is made "1" or "0", and a missing voteResult becomes "0", so the
				// helpers compare these two without null checks.
				item.voteState = "1".equals(r.getString(i, "6024")) ? "1" : "0";
				item.voteResult = r.getString(i, "6025") == null ? "0" : r.getString(i, "6025");
				item.inputText = r.getString(i, "6017");
				item.rule = r.getString(i, "6028");
				item.ruleDetail = r.getString(i, "6029");
				items.add(item);
			}
			refreshView();
		}
	}

	/** Gives every motion not voted before the choice {@code choice} ("0" takes the choices back). */
	static void setAllVotes(VoteScreen screen, String choice) {
		for (VoteItem item : screen.items) {
			// Every such item of the tab changes, whole motions and parts alike. Since votes()
			// skips "0", passing "0" takes the choices back.
			if (!"1".equals(item.voteState)) {
				item.voteResult = choice;
			}
		}
	}

	/** 提交 on the 非累积投票 tab: the choices given, for confirmation. */
	static void submitAllVotes(VoteScreen screen) {
		List<String[]> votes = votes(screen);
		if (votes.isEmpty()) {
			screen.showMessage("　　请先选择表决意见。");
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String[] v : votes) {
			text.append("议案").append(v[0]).append("：").append(choiceLabel(v[1])).append('\n');
		}
		confirm(screen, text, new VoteScreenConfirmListener(screen));
	}

	/** 提交 on the 累积投票 tab: the votes typed in, within the rule of their motion, for confirmation. */
	static void submitSelectedVotes(VoteScreen screen) {
		List<String[]> votes = votes(screen);
		if (votes.isEmpty()) {
			screen.showMessage("　　请先输入投票数。");
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String[] v : votes) {
			// Each value must be 1 to 12 digits, so the Long.parseLong calls on the votes below
			// cannot overflow, even when summed. Signs, decimals and spaces inside the number are
			// refused; outer spaces were already trimmed in votes().
			if (!v[1].matches("\\d{1,12}")) {
				screen.showMessage("　　投票数须为整数。");
				return;
			}
			text.append("议案").append(v[0]).append("：").append(v[1]).append("票\n");
		}
		// Each whole motion with a 6029 limit sums the votes of its parts. For example, limit 100
		// with 1.01 at 60 and 1.02 at 50 gives 110, and the submit stops with the message.
		for (VoteItem motion : screen.items) {
			if (isCodeVotable(motion.orderNum) && motion.ruleDetail != null) {
				long sum = 0;
				for (String[] v : votes) {
					if (isPart(v[0], motion.orderNum)) {
						sum += Long.parseLong(v[1]);
					}
				}
				if (sum > Long.parseLong(motion.ruleDetail)) {
					screen.showMessage("　　议案" + motion.orderNum + "的投票数合计不能超过" + motion.ruleDetail + "票。");
					return;
				}
			}
		}
		confirm(screen, text, new VoteScreenConfirmNotifyListener(screen));
	}

	private static void confirm(VoteScreen screen, CharSequence text, DialogInterface.OnClickListener ok) {
		// The negative button has no listener, so 取消 only closes the dialog and nothing is sent.
		screen.dialog = new AlertDialog.Builder(screen).setTitle("投票确认").setMessage(text + "\n确认提交投票？")
				.setPositiveButton(R.string.confirm, ok).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * The votes of the tab shown: {number, choice} of each motion given a choice (非累积), or
	 * {number, votes} of each candidate with votes typed in (累积).
	 */
	private static List<String[]> votes(VoteScreen screen) {
		List<String[]> out = new ArrayList<String[]>();
		for (VoteItem item : screen.items) {
			// On tabMode 2 every unvoted item with a choice counts, whole motions included. On the
			// other tab only part rows (not "N.00") with non-blank input count, and their input is
			// trimmed.
			if (screen.tabMode == 2) {
				if (!"1".equals(item.voteState) && !"0".equals(item.voteResult)) {
					out.add(new String[] { item.orderNum, item.voteResult });
				}
			} else if (!isCodeVotable(item.orderNum) && item.inputText != null && item.inputText.trim().length() > 0) {
				out.add(new String[] { item.orderNum, item.inputText.trim() });
			}
		}
		return out;
	}

	/** The tab shown changed: the one-key bar starts again and the tab's motions are loaded. */
	static void updateTabs(VoteScreen screen) {
		resetVoteBar(screen);
		screen.reload();
	}

	/** Whether {@code code} numbers a whole motion ("N.00"), whose choice may stand for its parts. */
	static boolean isCodeVotable(String code) {
		// Null is never a whole motion. For example, "3.00" is one, but "3.01" and "3" are not.
		return code != null && code.endsWith(".00");
	}

	/** Whether whole motion {@code code} has parts listed, so that a choice on it is theirs too. */
	static boolean hasParts(VoteScreen screen, String code) {
		for (VoteItem item : screen.items) {
			if (isPart(item.orderNum, code)) {
				return true;
			}
		}
		return false;
	}

	/** Whether each part of motion {@code code} has the motion's own choice, so that its button shows it. */
	static boolean partsShareChoice(VoteScreen screen, String code) {
		// If several items carry code, the last one wins. If none does, own stays null, so any
		// part makes the check false; with no parts the result is true.
		String own = null;
		for (VoteItem item : screen.items) {
			if (item.orderNum.equals(code)) {
				own = item.voteResult;
			}
		}
		for (VoteItem item : screen.items) {
			if (isPart(item.orderNum, code) && !item.voteResult.equals(own)) {
				return false;
			}
		}
		return true;
	}

	/** Whether each part of motion {@code code} was voted before or given a choice. */
	static boolean partsAllVoted(VoteScreen screen, String code) {
		for (VoteItem item : screen.items) {
			// A part counts as done when it was voted before or has any choice other than "0".
			// With no parts the result is true.
			if (isPart(item.orderNum, code) && !"1".equals(item.voteState) && "0".equals(item.voteResult)) {
				return false;
			}
		}
		return true;
	}

	/** The vote button's label for a choice. */
	static String choiceLabel(String voteResult) {
		if ("1".equals(voteResult)) {
			return "赞成";
		} else if ("2".equals(voteResult)) {
			return "反对";
		} else if ("3".equals(voteResult)) {
			return "弃权";
		}
		// Any other value, "0" included, gives the neutral 表决 label.
		return "表决";
	}

	/** The submission is over (or the tab changed): the inputs open and the one-key bar starts again. */
	static void resetVoteBar(VoteScreen screen) {
		screen.submitted = false;
		screen.selectedIndex = -1;
		screen.aKeyVoteButton.setText("一键表决");
		screen.normalButtonsLayout.setVisibility(View.VISIBLE);
		screen.batchButtonsLayout.setVisibility(View.GONE);
	}

	/** Whether {@code orderNum} numbers a part of whole motion {@code code}. */
	private static boolean isPart(String orderNum, String code) {
		// The prefix is code without its last two characters. For example, "1.00" gives "1.", so
		// "1.01" matches but "10.01" does not. A code that is not "N.00" always gives false, and
		// orderNum must not be null.
		return isCodeVotable(code) && !orderNum.equals(code) && orderNum.startsWith(code.substring(0, code.length() - 2));
	}
}
