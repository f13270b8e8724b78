/*
 * Runs VoteInfo's one-time setup on the first draw, once the input field has a measured height. It
 * sizes the page and reads the code and account from the intent extras. It then either fills the
 * field or queries directly.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.android.dazhihui.AppState;

  /**
   * 首次绘制前计算每页条数，读取传入的代码和股东账号
   */
final class VoteInfoPreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  VoteInfoPreDrawListener(VoteInfo info) {
    voteInfo = info;
  }

  /**
   * Called before every draw; the initialized flag limits the body to one run, and returning true
   * lets the draw go ahead.
   */
  public final boolean onPreDraw() {
	if (!voteInfo.initialized) {
	  int inputHeight = voteInfo.inputCodeEdit.getMeasuredHeight();
	  voteInfo.pageSize = ((AppState.contentHeight - inputHeight) / AppState.rowHeight);
	  voteInfo.initialized = true;
	  // The intent must carry extras, since getExtras returns null when there are none and the
	  // next line would then throw.
	  Bundle bundle = voteInfo.getIntent().getExtras();
	  voteInfo.stockCode = bundle.getString("code");
	  voteInfo.accountType = bundle.getString("AccountType");
	  voteInfo.accountCode = bundle.getString("AccountCode");
	  // A five-character code is put into the field, and setText fires VoteInfoTextWatcher, which
	  // resets the table and queries. A shorter or missing code queries at once with an empty
	  // code, and a longer code triggers neither branch.
	  if ((voteInfo.stockCode != null) && (voteInfo.stockCode.length() == 5)) {
	    voteInfo.inputCodeEdit.setText(voteInfo.stockCode);
	    voteInfo.inputCodeEdit.setSelection(voteInfo.inputCodeEdit.getText().length());
	  }
	  if ((voteInfo.stockCode == null) || (voteInfo.stockCode.length() < 5)) {
	    voteInfo.queryVoteInfo();
	  }
	}
	return true;
  }

  final VoteInfo voteInfo;
}
