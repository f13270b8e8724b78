package com.android.dazhihui.trade.shanghaiandhongkong;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class VoteDeclareTextWatcher
  implements TextWatcher
{
  VoteDeclareTextWatcher(VoteDeclare vd) {
	voteDeclare = vd;
	}

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3)
  {
	// A full 5-character code is stored, the keyboard is hidden and queryCode is called with
	// false. Any other length, including deleting one character, calls clearForm.
	if (s.length() == 5) {
	  voteDeclare.declareCode =  s.toString();
	  InputMethodManager imm = (InputMethodManager)voteDeclare.getSystemService("input_method");
      imm.hideSoftInputFromWindow(voteDeclare.codeInput.getWindowToken(), 0);
      VoteDeclare.queryCode(voteDeclare, false);
    }
	else {
      voteDeclare.clearForm();
    }
  }

  final VoteDeclare voteDeclare;
}
