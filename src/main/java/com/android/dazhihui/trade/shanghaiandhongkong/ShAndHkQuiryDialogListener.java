package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/**
 * Any dialog button calls ShAndHkQuiry.access$1600 on the bound screen. The button index is
 * ignored.
 */
final class ShAndHkQuiryDialogListener
  implements DialogInterface.OnClickListener
{
  ShAndHkQuiryDialogListener(ShAndHkQuiry paramShAndHkQuiry) {
	quiry = paramShAndHkQuiry;
	}

  public final void onClick(DialogInterface arg0, int arg1) {
	ShAndHkQuiry.access$1600(quiry);
  }
  final ShAndHkQuiry quiry;
}
