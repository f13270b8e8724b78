package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

final class VoteDeclareDialogClickListener
  implements DialogInterface.OnClickListener
{
  VoteDeclareDialogClickListener(VoteDeclare vd) {
	voteDeclare = vd;
  }

  /**
   * Any button runs VoteDeclare.submitVote, and the code is cleared only afterwards.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
	VoteDeclare.submitVote(voteDeclare);
	voteDeclare.clearCode();
  }

  final VoteDeclare voteDeclare;
}
