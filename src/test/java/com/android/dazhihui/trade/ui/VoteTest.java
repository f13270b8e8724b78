/*
 * Walks the network-voting flow for a logged-in trade customer: trade menu, meeting list, vote
 * code choice, then the motions screen with its plain list and its cumulative list. The helpers
 * chain in that order. meetings() feeds vote(), and vote() yields the VoteScreen that motions(),
 * row(), text(), tap() and submit() work on. Submitted choices persist, so after a submit the
 * reloaded list reads them back as 已表决 or as the amounts entered. Each submit ends with a dialog
 * that must be confirmed or dismissed before the next one can be told apart.
 */
package com.android.dazhihui.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeLogins;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 网络投票 against the trade stand-in: from the meetings to a vote code's motions, a motion
 * approved and votes given to candidates; the rule of cumulative votes, a choice for a whole
 * motion and its parts, the one-key vote, and a meeting whose voting has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest extends TradeLogins {

	/** Customer 10001 logged in: the meetings of the stocks held. */
	static VoteShareholderMeeting meetings() {
		// The menu item is found by its label twice over, and the screen it opens must be the
		// meeting list or the cast fails.
		VoteShareholderMeeting meetings = (VoteShareholderMeeting) TradeLogins.tap(TradeLogins.tradeMenu(), "网络投票", "网络投票");
		ListView list = (ListView) meetings.findViewById(R.id.TradeMenu_ListView);
		// The list fills only after a reply arrives, so the two meetings of this customer are
		// awaited before any row is read.
		TradeLogins.waitFor(() -> list.getAdapter().getCount() == 2);
		return meetings;
	}

	/** The vote button of meeting {@code row}, then its only vote code: the motions. */
	static VoteScreen vote(VoteShareholderMeeting meetings, int row) {
		ListView list = (ListView) meetings.findViewById(R.id.TradeMenu_ListView);
		// The row is built straight from the adapter rather than taken from laid-out children, so
		// the click works even before the list is drawn.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_vote).performClick();
		// The vote button starts the vote code choice, and that new screen is picked up from the
		// meeting list.
		VoteCodeChoice codes = (VoteCodeChoice) Screens.follow(meetings);
		ListView codeList = (ListView) codes.findViewById(R.id.TradeMenu_ListView);
		TradeLogins.waitFor(() -> codeList.getAdapter().getCount() == 1);
		// Only one code is offered, so position 0 is the one that opens its motions.
		codeList.performItemClick(null, 0, 0);
		return (VoteScreen) Screens.follow(codes);
	}

	/**
	 * The cumulative motions live in lv_vote_yes and the plain ones in lv_vote_no; the wait on n
	 * rows keeps reads from running before the load ends.
	 */
	static ListView motions(VoteScreen s, boolean cumulative, int n) {
		ListView list = (ListView) s.findViewById(cumulative ? R.id.lv_vote_yes : R.id.lv_vote_no);
		TradeLogins.waitFor(() -> list.getAdapter().getCount() == n);
		return list;
	}

	/**
	 * Each call asks the adapter afresh, so a row read after a tap shows what the adapter binds
	 * now and not an older view.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int i, int button) {
		row(list, i).findViewById(button).performClick();
	}

	/**
	 * The wait needs both a showing dialog and the expected text, so a confirmation such as
	 * "议案1.00：赞成" or an error message can be checked the same way.
	 */
	static void submit(VoteScreen s, String expected) {
		s.findViewById(R.id.btn_submit).performClick();
		TradeLogins.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && Screens.texts(s).toString().contains(expected));
	}

	@Test
	public void aMotionApprovedAndVotesForTwoCandidatesAreSubmitted() {
		VoteShareholderMeeting meetings = meetings();
		View first = row((ListView) meetings.findViewById(R.id.TradeMenu_ListView), 0);
		// The four columns of the first meeting are joined with single spaces so one comparison
		// checks them all.
		assertEquals("1 浦发银行2024年第一次临时股东大会 1000 8", text(first, R.id.tv0) + " " + text(first, R.id.tv1) + " "
				+ text(first, R.id.tv2) + " " + text(first, R.id.tv3));
		VoteScreen vote = vote(meetings, 0);
		assertTrue(Screens.texts(vote).contains("投票代码：738000"));
		ListView plain = motions(vote, false, 4);
		assertEquals("关于修改公司章程的议案", text(row(plain, 0), R.id.tv_name));
		// Tapping the row's vote button opens its ll_vote panel; choosing 赞成 closes it and writes
		// the choice onto the button.
		tap(plain, 0, R.id.btn_vote);
		assertEquals(View.VISIBLE, row(plain, 0).findViewById(R.id.ll_vote).getVisibility());
		tap(plain, 0, R.id.btn_agree);
		assertEquals(View.GONE, row(plain, 0).findViewById(R.id.ll_vote).getVisibility());
		assertEquals("赞成", text(row(plain, 0), R.id.btn_vote));
		submit(vote, "议案1.00：赞成");
		// Confirming sends the vote; the success dialog counts one item, and it must be confirmed
		// before the list reloads.
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("投票成功，共1项。"));
		TradeLogins.confirmDialog();
		// After the reload the motion reads 已表决 and its button is disabled, so it cannot be voted
		// twice.
		TradeLogins.waitFor(() -> plain.getAdapter().getCount() == 4 && text(row(plain, 0), R.id.btn_vote).equals("已表决"));
		assertFalse(row(plain, 0).findViewById(R.id.btn_vote).isEnabled());

		// btn_ljtp swaps the plain list for the cumulative one.
		vote.findViewById(R.id.btn_ljtp).performClick();
		assertEquals(View.GONE, plain.getVisibility());
		ListView cumulative = motions(vote, true, 4);
		// Row 0 is the motion that carries the rule, 2 to elect and 2000 votes, and it has no
		// input of its own; the candidates follow in rows 1 to 3.
		assertEquals("应选2名，可投票数\n2000", text(row(cumulative, 0), R.id.tv_vote_rule));
		assertEquals(View.GONE, row(cumulative, 0).findViewById(R.id.et_vote).getVisibility());
		((EditText) row(cumulative, 1).findViewById(R.id.et_vote)).setText("1500");
		((EditText) row(cumulative, 2).findViewById(R.id.et_vote)).setText("500");
		// 1500 plus 500 uses exactly the 2000 allowed, so the submit passes, and the two
		// candidates make two items.
		submit(vote, "议案3.01：1500票");
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("投票成功，共2项。"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> cumulative.getAdapter().getCount() == 4);
		// After the reload the amount given stays in the candidate's field.
		assertEquals("1500", text(row(cumulative, 1), R.id.et_vote));
	}

	@Test
	public void theVotesFollowTheirRulesAndAClosedMeetingIsOnlyShown() {
		VoteShareholderMeeting meetings = meetings();
		VoteScreen vote = vote(meetings, 0);
		ListView plain = motions(vote, false, 4);
		// Submitting with no choice made is refused with this message; the dialog is dismissed so
		// that later waits do not match it.
		submit(vote, "　　请先选择表决意见。");
		ShadowDialog.getLatestDialog().dismiss();

		// A choice on a whole motion is its parts' choice too; a part chosen otherwise leaves it 已表决.
		tap(plain, 1, R.id.btn_vote);
		// Row 1 is a whole motion and rows 2 and 3 are its parts, so one 赞成 on row 1 marks all
		// three.
		tap(plain, 1, R.id.btn_agree);
		assertEquals("赞成 赞成 赞成", text(row(plain, 1), R.id.btn_vote) + " " + text(row(plain, 2), R.id.btn_vote) + " "
				+ text(row(plain, 3), R.id.btn_vote));
		tap(plain, 3, R.id.btn_vote);
		tap(plain, 3, R.id.btn_disagree);
		// A part chosen against the whole leaves the whole showing 已表决 while that part shows its
		// own 反对.
		assertEquals("已表决 反对", text(row(plain, 1), R.id.btn_vote) + " " + text(row(plain, 3), R.id.btn_vote));

		// 一键表决 then 全弃权 gives every motion one choice; 一键取消 takes them back.
		Button oneKey = (Button) vote.findViewById(R.id.btn_a_key_vote);
		// The one-key button reveals the batch buttons and, once a batch choice is made, turns
		// into 一键取消; a second click clears every motion back to 表决.
		oneKey.performClick();
		View batch = vote.findViewById(R.id.ll_batch_buttons);
		assertEquals(View.VISIBLE, batch.getVisibility());
		batch.findViewById(R.id.btn_waiver).performClick();
		assertEquals("弃权 弃权", text(row(plain, 1), R.id.btn_vote) + " " + text(row(plain, 3), R.id.btn_vote));
		assertEquals("一键取消", oneKey.getText().toString());
		oneKey.performClick();
		assertEquals("表决 表决", text(row(plain, 1), R.id.btn_vote) + " " + text(row(plain, 3), R.id.btn_vote));

		// The votes for the candidates of 3.00 may not exceed its 2000; each is a whole number.
		vote.findViewById(R.id.btn_ljtp).performClick();
		ListView cumulative = motions(vote, true, 4);
		((EditText) row(cumulative, 1).findViewById(R.id.et_vote)).setText("1500");
		((EditText) row(cumulative, 3).findViewById(R.id.et_vote)).setText("600");
		// 1500 plus 600 is 2100, over the 2000 of 3.00, so the sum rule refuses it.
		submit(vote, "　　议案3.00的投票数合计不能超过2000票。");
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) row(cumulative, 3).findViewById(R.id.et_vote)).setText("0.5");
		submit(vote, "　　投票数须为整数。");
		ShadowDialog.getLatestDialog().dismiss();
		// Closing the vote screen leaves the meeting list on top, so the next vote() follows from
		// it.
		vote.finish();

		// Meeting row 1 has closed its voting and shows a single motion.
		VoteScreen closed = vote(meetings, 1);
		ListView only = motions(closed, false, 1);
		tap(only, 0, R.id.btn_vote);
		// Tapping vote there only gives the closed notice, and the choice panel never opens.
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("　　投票已截止，只能查看。"));
		assertEquals(View.GONE, row(only, 0).findViewById(R.id.ll_vote).getVisibility());
	}
}
