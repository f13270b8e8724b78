package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

final class SubjectMatterClickListener
  implements View.OnClickListener
{
  SubjectMatterClickListener(SubjectMatter sm) {
	subjectMatter = sm;
  }

  /**
   * Delegates to SubjectMatter.access$800 for the bound screen.
   */
  public final void onClick(View paramView) {
	SubjectMatter.access$800(subjectMatter);
  }

  final SubjectMatter subjectMatter;
}
