/*
 * Feeds the meeting's shareholderList to a list: the count is the list size, getItem returns the
 * row's name and the id is the position. getView inflates a row once and keeps a ViewHolder as the
 * view's tag. It also keeps a VoteCodeClickListener under the vote button's id as a keyed tag. On
 * every call it then binds the row's text and points the listener at the current position.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prinelor.R;

/**
 * 股东大会列表的适配器
 */
final class VoteShareholderAdapter extends BaseAdapter {
  final VoteShareholderMeeting meeting;

  VoteShareholderAdapter(VoteShareholderMeeting meeting) {
    super();
    this.meeting = meeting;
  }

  public final int getCount() {
    return meeting.shareholderList.size();
  }

  public final Object getItem(int position) {
    return meeting.shareholderList.get(position).name;
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    VoteCodeClickListener listener = null;
    // A new row gets one listener for its lifetime; a recycled row fetches that same listener back
    // from the keyed tag instead of making another.
    if (convertView == null) {
      convertView = meeting.inflater.inflate(
          R.layout.vote_shareholdermeeting_item, null);
      holder = new ViewHolder(this, (byte) 0);
      holder.serialText = (TextView) convertView.findViewById(R.id.tv0);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv1);
      holder.amountText = (TextView) convertView.findViewById(R.id.tv2);
      holder.countText = (TextView) convertView.findViewById(R.id.tv3);
      holder.voteButton = (Button) convertView.findViewById(R.id.btn_vote);
      listener = new VoteCodeClickListener(meeting);
      holder.voteButton.setOnClickListener(listener);

      convertView.setTag(holder);
      convertView.setTag(holder.voteButton.getId(), listener);
    } else {
      holder = (ViewHolder) convertView.getTag();
      listener = (VoteCodeClickListener) convertView.getTag(holder.voteButton
          .getId());
    }

    // If the position is past the list end, the row is returned with its old texts and old
    // listener position.
    if (meeting.shareholderList != null
        && meeting.shareholderList.size() > position) {
      holder.serialText.setText(meeting.shareholderList.get(position).serial);
      holder.nameText.setText(meeting.shareholderList.get(position).name);
      holder.amountText.setText(meeting.shareholderList.get(position).amount);
      holder.countText.setText(meeting.shareholderList.get(position).count);
      listener.setPosition(position);
    }

    return convertView;
  }
}
