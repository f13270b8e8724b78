/*
 * Switches between the two vote tabs. btn_ljtp sets tabMode 1 and shows yesContentView;
 * btn_ljtp_no sets tabMode 2 and shows noContentView. Each also swaps the text colours and the
 * selected background between the two headers. VoteButtonClickListener checks tabMode on submit,
 * where 2 sends all votes.
 */
package com.android.dazhihui.trade.ui;

import android.graphics.Color;
import android.view.View;

import com.prinelor.R;

/**
 * 投票界面两个标签页的切换监听
 */
final class VoteTabClickListener implements View.OnClickListener {
  final VoteScreen screen;

  VoteTabClickListener(VoteScreen screen) {
    super();
    this.screen = screen;
  }

  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ljtp: {
        screen.tabMode = 1;
        screen.tabNoTextView.setTextColor(screen.getResources().getColor(
            R.color.sub_title_text_color));
        screen.tabYesTextView.setTextColor(screen.getResources().getColor(
            R.color.sub_title_text_selected_color));
        screen.tabNoLayout.setBackgroundColor(Color.WHITE);
        screen.tabYesLayout
            .setBackgroundResource(R.drawable.text_bg_selected_title);
        screen.noContentView.setVisibility(View.GONE);
        screen.yesContentView.setVisibility(View.VISIBLE);
        break;
      }
      case R.id.btn_ljtp_no: {
        screen.tabMode = 2;
        screen.tabNoTextView.setTextColor(screen.getResources().getColor(
            R.color.sub_title_text_selected_color));
        screen.tabYesTextView.setTextColor(screen.getResources().getColor(
            R.color.sub_title_text_color));
        screen.tabNoLayout
            .setBackgroundResource(R.drawable.text_bg_selected_title);
        screen.tabYesLayout.setBackgroundColor(Color.WHITE);
        screen.noContentView.setVisibility(View.VISIBLE);
        screen.yesContentView.setVisibility(View.GONE);
        break;
      }
      default:
        break;
    }

    // These run for every click, including ids outside both cases, so the tabs and view refresh
    // even when tabMode is unchanged.
    VoteScreen.updateTabs(screen);
    screen.refreshView();
  }

}
