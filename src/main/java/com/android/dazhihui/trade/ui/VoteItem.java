/*
 * A plain holder for one row of VoteScreen's motion list. VoteScreen.handleResponse fills every
 * field from the reply, and VoteScreen's vote helpers read the fields and change voteResult.
 */
package com.android.dazhihui.trade.ui;

/**
 * One motion of {@link VoteScreen}: its number ("N.00" a whole motion, "N.01"... its parts), name,
 * whether it was voted before ({@link #voteState} "1"), the choice given ({@link #voteResult}: "0"
 * none, "1" 赞成, "2" 反对, "3" 弃权), on a cumulative motion's own row its rule and the votes it allows
 * ({@link #ruleDetail}), and on a candidate's row the votes typed in ({@link #inputText}).
 */
final class VoteItem {
	String orderNum;
	String name;
	String voteState;
	String voteResult;
	String rule;
	String ruleDetail;
	String inputText;
}
