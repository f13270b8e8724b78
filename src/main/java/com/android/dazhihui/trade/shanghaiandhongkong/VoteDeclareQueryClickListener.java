/*
 * Sends a click on the VoteDeclare query button to the static confirmVote method with the bound
 * screen.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

final class VoteDeclareQueryClickListener
  implements View.OnClickListener
{
  VoteDeclareQueryClickListener(VoteDeclare vd) {
	voteDeclare = vd;
	}

  /**
   * Delegates to VoteDeclare.confirmVote for the bound screen.
   */
  public final void onClick(View paramView) {
	VoteDeclare.confirmVote(voteDeclare);
  }

  final VoteDeclare voteDeclare;
}
