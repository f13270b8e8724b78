/*
 * Shows or hides the declare-number row of a BehaviorDeclare screen as the user picks a spinner
 * item.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;
import android.widget.AdapterView;

final class BehaviorDeclareSelectListener
  implements AdapterView.OnItemSelectedListener
{
  BehaviorDeclareSelectListener(BehaviorDeclare declare) {
	behaviorDeclare = declare;
	}

  public final void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
	// Position is the zero-based adapter index, so only the third entry hides the row; GONE also
	// frees its layout space, and every other position shows it again.
	if (position == 2)
		behaviorDeclare.declareNumLayout.setVisibility(View.GONE);
    else
    	behaviorDeclare.declareNumLayout.setVisibility(View.VISIBLE);
  }

  public final void onNothingSelected(AdapterView<?> arg0) {
  }
  final BehaviorDeclare behaviorDeclare;
}
