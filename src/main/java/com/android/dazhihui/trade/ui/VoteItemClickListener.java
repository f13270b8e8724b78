/*
 * Handles per-row vote buttons on the vote screen. The vote button toggles selectedIndex between
 * this row and -1; a choice button records "1", "2" or "3" and clears selectedIndex. The adapter
 * must set position before a click. Outside view-only mode, every click ends with
 * notifyDataSetChanged.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

import com.prinelor.R;

/**
 * 投票列表项中投票、赞成、反对和弃权按钮的点击监听
 */
final class VoteItemClickListener implements View.OnClickListener {
  final VoteScreen screen;
  int position;

  VoteItemClickListener(VoteScreen screen) {
    super();
    this.screen = screen;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  public final void onClick(View v) {
    int id = v.getId();
    if (screen.isViewOnly) {
      screen.showTip(2);
    } else {
      switch (id) {
        case R.id.btn_vote: {
          // Toggle: from -1 it selects this row; from any other value, even another row's index,
          // it goes back to -1. For example, with selectedIndex 4, a click on row 2 gives -1, not
          // 2.
          if (screen.selectedIndex == -1) {
            screen.selectedIndex = position;
          } else {
            screen.selectedIndex = -1;
          }
          break;
        }
        case R.id.btn_agree: {
          // On a whole motion with parts listed (both checks) the choice goes to its parts too
          // (sendVote). Otherwise it is just stored on the item. Agree is "1", disagree "2" and
          // waiver "3".
          if (VoteScreen.isCodeVotable(screen.items.get(position).orderNum)
              && VoteScreen
                  .hasParts(screen, screen.items.get(position).orderNum)) {
            screen.sendVote(screen.items.get(position).orderNum, "1");
          } else {
            screen.items.get(position).voteResult = "1";
          }
          // Any choice closes the selection, so selectedIndex returns to -1.
          screen.selectedIndex = -1;
          break;
        }
        case R.id.btn_disagree: {
          if (VoteScreen.isCodeVotable(screen.items.get(position).orderNum)
              && VoteScreen
                  .hasParts(screen, screen.items.get(position).orderNum)) {
            screen.sendVote(screen.items.get(position).orderNum, "2");
          } else {
            screen.items.get(position).voteResult = "2";
          }
          screen.selectedIndex = -1;
          break;
        }
        case R.id.btn_waiver: {
          if (VoteScreen.isCodeVotable(screen.items.get(position).orderNum)
              && VoteScreen
                  .hasParts(screen, screen.items.get(position).orderNum)) {
            screen.sendVote(screen.items.get(position).orderNum, "3");
          } else {
            screen.items.get(position).voteResult = "3";
          }
          screen.selectedIndex = -1;
          break;
        }
        default:
          break;
      }

      screen.voteAdapter.notifyDataSetChanged();
    }
  }

}
