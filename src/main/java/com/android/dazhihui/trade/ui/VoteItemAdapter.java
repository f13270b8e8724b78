/*
 * Adapter that renders VoteScreen's items as vote rows, each with a status button and a panel
 * holding agree, disagree and waiver buttons. Each new row gets one VoteItemClickListener, shared
 * by all four buttons and stored in the row's tags, and each bind points it at the current
 * position. The button's text and enabled state come from the item's voteState and voteResult and,
 * for order numbers that pass isCodeVotable, from VoteScreen helpers given that order number. Only
 * the row matching selectedIndex shows its panel.
 */
package com.android.dazhihui.trade.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelor.R;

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
            // The same listener instance is attached to all four buttons, so its position is what
            // ties a click on any of them to an item.
            viewHolder.voteButton.setOnClickListener(listener);
            viewHolder.agreeButton.setOnClickListener(listener);
            viewHolder.disagreeButton.setOnClickListener(listener);
            viewHolder.waiverButton.setOnClickListener(listener);
            convertView.setTag(viewHolder);
            // The listener is tagged under the vote button's id, so recycled rows reuse it rather
            // than attaching new listeners.
            convertView.setTag(viewHolder.voteButton.getId(), listener);
        } else {
            viewHolder = (VoteItemViewHolder) convertView.getTag();
            listener = (VoteItemClickListener) convertView.getTag(viewHolder.voteButton.getId());
        }
        // When position is beyond items, the row is left as it was.
        if (this.screen.items != null && this.screen.items.size() > position) {
            viewHolder.orderNum.setText(this.screen.items.get(position).orderNum);
            viewHolder.name.setText(this.screen.items.get(position).name);
            // The position is reset on every bind because a recycled row moves between items.
            listener.setPosition(position);
            boolean enabled;
            // voteState "1" always shows "已表决", disabled, in opaque black.
            if (this.screen.items.get(position).voteState.equals("1")) {
                viewHolder.voteButton.setText("已表决");
                viewHolder.voteButton.setEnabled(false);
                viewHolder.voteButton.setTextColor(Color.BLACK);
            } else {
                // If isCodeVotable holds for the order number, partsShareChoice and partsAllVoted choose the
                // text. Otherwise the text comes from voteResult.
                if (VoteScreen.isCodeVotable(this.screen.items.get(position).orderNum)) {
                    if (!VoteScreen.partsShareChoice(this.screen, this.screen.items.get(position).orderNum)) {
                        // For example, when partsShareChoice is false and partsAllVoted is true,
                        // the text reads "已表决" but the button stays enabled, unlike the voteState
                        // "1" case.
                        if (VoteScreen.partsAllVoted(this.screen, this.screen.items.get(position).orderNum)) {
                            viewHolder.voteButton.setText("已表决");
                            enabled = true;
                        } else {
                            viewHolder.voteButton.setText("未表决");
                            enabled = true;
                        }
                    } else {
                        viewHolder.voteButton.setText(VoteScreen.choiceLabel(this.screen.items.get(position).voteResult));
                        // In the partsShareChoice branch, only voteResult "4" disables the button.
                        if (this.screen.items.get(position).voteResult.equals("4")) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                    }
                } else {
                    // Order numbers that fail isCodeVotable always leave the button enabled, with
                    // choiceLabel text.
                    viewHolder.voteButton.setText(VoteScreen.choiceLabel(this.screen.items.get(position).voteResult));
                    enabled = true;
                }
                viewHolder.voteButton.setEnabled(enabled);
                // The text color changes only on the disabled path; an enabled row gets no color
                // call here.
                if (!enabled) {
                    viewHolder.voteButton.setTextColor(Color.BLACK);
                }
            }
            // selectedIndex -1 means no panel is open; only the matching row shows its panel.
            if (this.screen.selectedIndex == -1 || this.screen.selectedIndex != position) {
                // Example: with selectedIndex 2, only row 2 shows its panel and rows 0, 1 and 3
                // hide theirs.
                viewHolder.voteLayout.setVisibility(View.GONE);
            } else {
                viewHolder.voteLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
