package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hides declareNumLayout when the entry at position 2 is chosen, and shows it for every other
 * entry.
 */
final class BehaviorDeclareSelectListener
  implements AdapterView.OnItemSelectedListener
{
  BehaviorDeclareSelectListener(BehaviorDeclare cls) {
	behaviorDeclare = cls;
	}

  public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	if (arg2 == 2)
		behaviorDeclare.declareNumLayout.setVisibility(View.GONE);
    else
    	behaviorDeclare.declareNumLayout.setVisibility(0);
  }

  public final void onNothingSelected(AdapterView<?> arg0) {
  }
  final BehaviorDeclare behaviorDeclare;
}
