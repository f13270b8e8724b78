/*
 * Starts a fresh vote-info search when the button is pressed. Without loaded shareholder accounts
 * it only shows a toast. Otherwise it hides the keyboard, clears the table and paging, and queries
 * with the typed code.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class VoteInfoClickListener
  implements View.OnClickListener
{
  VoteInfoClickListener(VoteInfo info) {
    voteInfo = info;
  }

  public final void onClick(View paramView) {
	 // This checks ShAndHkTradeMenu.accounts, while queryVoteInfo separately checks the
	 // accountType and accountCode taken from the intent.
	 if ((ShAndHkTradeMenu.accounts == null) || (ShAndHkTradeMenu.accounts.length == 0)) {
      voteInfo.showNoAccountToast();
        return;
    }
    voteInfo.stockCode = voteInfo.inputCodeEdit.getText().toString();
    InputMethodManager imm = (InputMethodManager)voteInfo.getSystemService("input_method");
    imm.hideSoftInputFromWindow(voteInfo.inputCodeEdit.getWindowToken(), 0);
    voteInfo.resetTableLayout();
    voteInfo.queryVoteInfo();
  }

  final VoteInfo voteInfo;
}
