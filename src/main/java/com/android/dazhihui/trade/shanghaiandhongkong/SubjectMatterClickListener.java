/*
 * Routes a button click on the SubjectMatter screen to that screen's static search method, passing
 * the bound screen.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

final class SubjectMatterClickListener
  implements View.OnClickListener
{
  SubjectMatterClickListener(SubjectMatter sm) {
	subjectMatter = sm;
  }

  /**
   * Delegates to SubjectMatter.search for the bound screen.
   */
  public final void onClick(View paramView) {
	SubjectMatter.search(subjectMatter);
  }

  final SubjectMatter subjectMatter;
}
