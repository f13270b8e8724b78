/*
 * Opens VoteInfo from VoteDeclare, passing the code now typed. When shareholder accounts are
 * loaded, it also passes the type and code of the account picked in the spinner. The pick comes
 * back through request code 100.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class VoteDeclareInfoClickListener
  implements View.OnClickListener
{
  VoteDeclareInfoClickListener(VoteDeclare vd) {
	voteDeclare = vd;
	}

  public final void onClick(View paramView) {
    Intent intent = new Intent(voteDeclare, VoteInfo.class);
    Bundle bundle = new Bundle();
    // The typed text is stored on the screen as well as sent, and it may be empty or shorter than
    // five characters.
    voteDeclare.declareCode = voteDeclare.codeInput.getText().toString();
    bundle.putString("code", voteDeclare.declareCode);
    if ((ShAndHkTradeMenu.accounts != null) && (ShAndHkTradeMenu.accounts.length > 0)) {
      // Each accounts row holds the type at index 0 and the code at index 1; the spinner position
      // picks the row.
      bundle.putString("AccountType", ShAndHkTradeMenu.accounts[voteDeclare.accountSpinner.getSelectedItemPosition()][0]);
      bundle.putString("AccountCode", ShAndHkTradeMenu.accounts[voteDeclare.accountSpinner.getSelectedItemPosition()][1]);
    }
    intent.putExtras(bundle);
    voteDeclare.startActivityForResult(intent, 100);
  }

  final VoteDeclare voteDeclare;
}
