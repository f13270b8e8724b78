/*
 * Opens the VoteCodeChoice screen for one meeting row, passing that row's num under the key "num";
 * the adapter sets position each time the row is bound, because recycled rows reuse this listener.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 股东大会列表项中投票按钮的点击监听
 */
final class VoteCodeClickListener implements View.OnClickListener {
  final VoteShareholderMeeting meeting;
  int position;

  VoteCodeClickListener(VoteShareholderMeeting meeting) {
    super();
    this.meeting = meeting;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  public final void onClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("num", meeting.shareholderList.get(position).num);
    meeting.startScreen(VoteCodeChoice.class, bundle);
  }

}
