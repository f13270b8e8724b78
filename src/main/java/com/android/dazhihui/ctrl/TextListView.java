/*
 * Shows a block of text wrapped to the screen width as a stack of lines, and draws them one by one
 * in onDraw. The view is sized once, in the constructor, at fontSize per line. It does nothing on
 * keys and touches.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.util.ActivityNav;

import java.util.ArrayList;

/*
 * 行文本显示
 */
public final class TextListView extends BaseControl {
  /**
   * Wrapped lines from ActivityNav.wrapText, replaced as a whole by setText.
   */
  private ArrayList lines = new ArrayList();
  private int scrollPos = 0;

  public TextListView(Context context, String text) {
    super(context);
    // setText has to run before setArea, because the area height depends on the wrapped line
    // count.
    setText(text);
    // Reserves fontSize per line, the step onDraw advances. For 10 lines at fontSize 20, the area
    // is 200 px.
    setArea(new HitArea(0, 0, AppState.screenWidth, lines.size() * AppState.fontSize));
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The width set here replaces the MATCH_PARENT given above.
    params.height = height + 5;
    params.width = width;
    this.setLayoutParams(params);
    scrollPos = 0;
  }
  
  @Override
  public final void reset() {
  }

  @Override
  public final void onKeyDown(int keyValue) {
  }

  @Override
  public final void onPress(int x, int y) {
  }

  public final void setText(String text) {
    lines.clear();
    // Wraps to the screen width less 10 px, which leaves 5 px on each side given the left + 5
    // start in onDraw; a later setText does not resize the view.
    lines = ActivityNav.wrapText(text, AppState.screenWidth - 10, AppState.screenWidth - 10);
  }

  @Override
  public final void onRelease(int x, int y) {
  }

  @Override
  public final void onClick(int x, int y) {
  }

  @Override
  public final void onDraw(Canvas canvas) {
    ActivityNav.paint.setTextSize(AppState.fontSize);
    for (int i = 0; i < lines.size(); i++) {
      // Line i is drawn fontSize * i below the first line.
      ActivityNav.drawText((String)lines.get(i), left + 5, top + 5 + AppState.fontSize*i, Paint.Align.LEFT, canvas);
    }
  }
}
