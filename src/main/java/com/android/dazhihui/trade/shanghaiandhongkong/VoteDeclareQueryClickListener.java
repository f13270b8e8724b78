package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

final class VoteDeclareQueryClickListener
  implements View.OnClickListener
{
  VoteDeclareQueryClickListener(VoteDeclare vd) {
	voteDeclare = vd;
	}

  /**
   * Delegates to VoteDeclare.access$600 for the bound screen.
   */
  public final void onClick(View paramView) {
	VoteDeclare.access$600(voteDeclare);
  }

  final VoteDeclare voteDeclare;
}
