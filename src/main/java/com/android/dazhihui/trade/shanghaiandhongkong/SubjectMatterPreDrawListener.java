package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.ViewTreeObserver;

import com.android.dazhihui.AppState;

  /**
   * 首次绘制前按输入框高度计算每页条数
   */
final class SubjectMatterPreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  SubjectMatterPreDrawListener(SubjectMatter sm) {
	subjectMatter = sm;
  }

  /**
   * Runs on every draw until SubjectMatter.ready is true; markReady sets that flag, so the body
   * runs once. Returning true lets the draw go ahead.
   */
  public final boolean onPreDraw() {
	if (!subjectMatter.ready) {
	  int inputHeight = subjectMatter.codeInput.getMeasuredHeight();
	  subjectMatter.pageSize = ((AppState.contentHeight - inputHeight) / AppState.rowHeight);
	  SubjectMatter.markReady(subjectMatter);
	  SubjectMatter.loadAccountAndQuery(subjectMatter);
	}	
	return true;
  }

  final SubjectMatter subjectMatter;
}
