/*
 * Reacts when the VoteInfo code field reaches exactly five characters: it stores the code, hides
 * the keyboard, resets the table and paging, and sends a new query. Other lengths are ignored.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class VoteInfoTextWatcher
  implements TextWatcher
{
  VoteInfoTextWatcher(VoteInfo info) {
    voteInfo = info;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3) {
    if (s.length() == 5) {
      voteInfo.stockCode = s.toString();
      InputMethodManager imm = (InputMethodManager)voteInfo.getSystemService("input_method");
      imm.hideSoftInputFromWindow(voteInfo.inputCodeEdit.getWindowToken(), 0);
      // resetTableLayout runs first so the reply lands in an empty table at offset 0 with a
      // freshly computed page size.
      voteInfo.resetTableLayout();
      voteInfo.queryVoteInfo();
    }
  }

  final VoteInfo voteInfo;
}
