/*
 * Watches the SubjectMatter code field. Once exactly five characters are present, it stores the
 * code, hides the keyboard and starts a fresh query.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class SubjectMatterTextWatcher
  implements TextWatcher
{
  SubjectMatterTextWatcher(SubjectMatter sm) {
    subjectMatter = sm;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3) {
    // Any other length does nothing, including deleting back to four characters, so the last
    // stored code and its results stay.
    if (s.length() == 5) {
      subjectMatter.stockCode = s.toString();
      InputMethodManager imm = (InputMethodManager)subjectMatter.getSystemService("input_method");
      imm.hideSoftInputFromWindow(subjectMatter.codeInput.getWindowToken(), 0);
      // resetPaging runs before requestQuery so the query sees the reset paging state.
      subjectMatter.resetPaging();
      subjectMatter.requestQuery();
    }
  }

  final SubjectMatter subjectMatter;
}
