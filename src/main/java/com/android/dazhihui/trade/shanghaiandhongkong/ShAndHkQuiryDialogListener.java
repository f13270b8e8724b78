package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/**
 * Any dialog button sends the query of the bound screen again. The button index is
 * ignored.
 */
final class ShAndHkQuiryDialogListener
  implements DialogInterface.OnClickListener
{
  ShAndHkQuiryDialogListener(ShAndHkQuiry quiry) {
	this.quiry = quiry;
	}

  public final void onClick(DialogInterface arg0, int arg1) {
	quiry.sendQuery();
  }
  final ShAndHkQuiry quiry;
}
