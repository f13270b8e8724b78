/*
 * Handles the vote screen's batch buttons. The a-key button toggles by its own label: from "一键表决"
 * it shows the batch row, otherwise it sets every vote to "0". Picking a batch choice sets every
 * vote, restores the normal row and sets the label to "一键取消", so the next press clears. Submit
 * calls submitAllVotes when tabMode is 2 and submitSelectedVotes otherwise.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

import com.prinelor.R;

/**
 * 投票界面提交、一键表决等按钮的点击监听
 */
final class VoteButtonClickListener implements View.OnClickListener {
  final VoteScreen screen;

  VoteButtonClickListener(VoteScreen screen) {
    super();
    this.screen = screen;
  }

  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_a_key_vote: {
        // Nothing happens with a null or empty item list; in view-only mode only tip 2 is shown.
        if (screen.items != null && screen.items.size() != 0) {
          if (screen.isViewOnly) {
            screen.showTip(2);
          } else {
            if (screen.aKeyVoteButton.getText().toString().equals("一键表决")) {
              screen.aKeyVoteButton.setText("一键取消");
              screen.normalButtonsLayout.setVisibility(View.GONE);
              screen.batchButtonsLayout.setVisibility(View.VISIBLE);
            } else {
              // Second press: the label goes back to "一键表决", every vote is set to "0" and
              // notifyDataSetChanged redraws the list.
              screen.aKeyVoteButton.setText("一键表决");
              VoteScreen.setAllVotes(screen, "0");
              screen.voteAdapter.notifyDataSetChanged();
            }
          }
        }
        break;
      }
      case R.id.btn_agree: {
        // 全赞成
        VoteScreen.setAllVotes(screen, "1");
        screen.aKeyVoteButton.setText("一键取消");
        screen.normalButtonsLayout.setVisibility(View.VISIBLE);
        screen.batchButtonsLayout.setVisibility(View.GONE);
        screen.voteAdapter.notifyDataSetChanged();
        break;
      }
      case R.id.btn_disagree: {
        // 全反对
        VoteScreen.setAllVotes(screen, "2");
        screen.aKeyVoteButton.setText("一键取消");
        screen.normalButtonsLayout.setVisibility(View.VISIBLE);
        screen.batchButtonsLayout.setVisibility(View.GONE);
        screen.voteAdapter.notifyDataSetChanged();
        break;
      }
      case R.id.btn_waiver: {
        // 全弃权
        VoteScreen.setAllVotes(screen, "3");
        screen.aKeyVoteButton.setText("一键取消");
        screen.normalButtonsLayout.setVisibility(View.VISIBLE);
        screen.batchButtonsLayout.setVisibility(View.GONE);
        screen.voteAdapter.notifyDataSetChanged();
        break;
      }
      case R.id.btn_cancel: {
        // 取消
        screen.normalButtonsLayout.setVisibility(View.VISIBLE);
        screen.batchButtonsLayout.setVisibility(View.GONE);
        screen.aKeyVoteButton.setText("一键表决");
        break;
      }
      case R.id.btn_submit: {
        // 提交
        if (screen.items != null && screen.items.size() != 0) {
          if (screen.isViewOnly) {
            screen.showTip(2);
          } else {
            if (screen.tabMode == 2) {
              VoteScreen.submitAllVotes(screen);
            } else {
              VoteScreen.submitSelectedVotes(screen);
            }
          }
        }
        break;
      }
      default:
        break;
    }
  }

}
