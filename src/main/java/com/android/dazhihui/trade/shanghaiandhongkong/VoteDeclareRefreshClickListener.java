/*
 * Resets VoteDeclare on click by clearing the code first and then the rest of the form.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

final class VoteDeclareRefreshClickListener
  implements View.OnClickListener
{
  VoteDeclareRefreshClickListener(VoteDeclare vd) {
    voteDeclare = vd;
  }

  public final void onClick(View paramView) {
	voteDeclare.clearCode();
	voteDeclare.clearForm();
  }
  final VoteDeclare voteDeclare;
}
