/*
 * Plain holder for one meeting row's strings, read by the list adapter and by the vote-code click
 * listener through num.
 */
package com.android.dazhihui.trade.ui;

/**
 * 股东大会列表项的数据
 */
public final class ShareholderItem {
  final VoteShareholderMeeting meeting;
  String serial;
  String name;
  String amount;
  String count;
  String num;

  public ShareholderItem(VoteShareholderMeeting meeting) {
    super();
    this.meeting = meeting;
  }

}
