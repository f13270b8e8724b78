package com.android.dazhihui.trade.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelor.R;

/**
 * Renders vote rows. Each row has a vote button and an agree / disagree / waiver panel, and one
 * click listener is shared by all four buttons.
 */
final class VoteItemAdapter extends BaseAdapter {
    private final VoteScreen screen;

    VoteItemAdapter(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final int getCount() {
        return this.screen.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.screen.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VoteItemViewHolder viewHolder;
        VoteItemClickListener listener;
        // New rows store the holder as the default tag and the listener under a keyed tag. The key
        // is the vote button's id, because keyed tags need a resource id. Recycled rows read both
        // back.
        if (convertView == null) {
            convertView = this.screen.inflater.inflate(R.layout.vote1_item, null);
            viewHolder = new VoteItemViewHolder(this.screen);
            viewHolder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.voteButton = (Button) convertView.findViewById(R.id.btn_vote);
            viewHolder.voteLayout = (LinearLayout) convertView.findViewById(R.id.ll_vote);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
            viewHolder.disagreeButton = (Button) convertView.findViewById(R.id.btn_disagree);
            viewHolder.waiverButton = (Button) convertView.findViewById(R.id.btn_waiver);
            listener = new VoteItemClickListener(this.screen);
            viewHolder.voteButton.setOnClickListener(listener);
            viewHolder.agreeButton.setOnClickListener(listener);
            viewHolder.disagreeButton.setOnClickListener(listener);
            viewHolder.waiverButton.setOnClickListener(listener);
            convertView.setTag(viewHolder);
            convertView.setTag(viewHolder.voteButton.getId(), listener);
        } else {
            viewHolder = (VoteItemViewHolder) convertView.getTag();
            listener = (VoteItemClickListener) convertView.getTag(viewHolder.voteButton.getId());
        }
        // If position is past the end of items, the view is returned without rebinding.
        if (this.screen.items != null && this.screen.items.size() > position) {
            viewHolder.orderNum.setText(((VoteItem) this.screen.items.get(position)).orderNum);
            viewHolder.name.setText(((VoteItem) this.screen.items.get(position)).name);
            // Points the shared listener at this row before rebinding.
            listener.setPosition(position);
            boolean t;
            // voteState "1" always shows "已表决", disabled, in opaque black (-16777216 is
            // 0xFF000000).
            if (((VoteItem) this.screen.items.get(position)).voteState.equals("1")) {
                viewHolder.voteButton.setText("已表决");
                viewHolder.voteButton.setEnabled(false);
                viewHolder.voteButton.setTextColor(-16777216);
            } else {
                // If isCodeVotable holds for the order number, access$700 and access$900 choose the
                // text. Otherwise the text comes from voteResult.
                if (VoteScreen.isCodeVotable(((VoteItem) this.screen.items.get(position)).orderNum)) {
                    if (!VoteScreen.access$700(this.screen, ((VoteItem) this.screen.items.get(position)).orderNum)) {
                        if (VoteScreen.access$900(this.screen, ((VoteItem) this.screen.items.get(position)).orderNum)) {
                            viewHolder.voteButton.setText("已表决");
                            t = true;
                        } else {
                            viewHolder.voteButton.setText("未表决");
                            t = true;
                        }
                    } else {
                        Button button = viewHolder.voteButton;
                        VoteScreen voteScreen = this.screen;
                        button.setText(VoteScreen.access$1400(((VoteItem) this.screen.items.get(position)).voteResult));
                        // In the access$700 branch, only voteResult "4" disables the button.
                        if (((VoteItem) this.screen.items.get(position)).voteResult.equals("4")) {
                            t = false;
                        } else {
                            t = true;
                        }
                    }
                } else {
                    VoteScreen voteScreen2 = this.screen;
                    viewHolder.voteButton.setText(VoteScreen.access$1400(((VoteItem) this.screen.items.get(position)).voteResult));
                    t = true;
                }
                viewHolder.voteButton.setEnabled(t);
                // Black text is applied only when the button is disabled.
                if (!t) {
                    viewHolder.voteButton.setTextColor(-16777216);
                }
            }
            // selectedIndex -1 means no panel is open; only the matching row shows its panel. 8
            // is View.GONE.
            if (this.screen.selectedIndex == -1 || this.screen.selectedIndex != position) {
                viewHolder.voteLayout.setVisibility(8);
            } else {
                viewHolder.voteLayout.setVisibility(0);
            }
        }
        return convertView;
    }
}
