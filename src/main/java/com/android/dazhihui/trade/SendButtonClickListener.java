/*
 * Works on TQTalk's shared state: sendMessage runs first, then the row is built from the text
 * still in et, so the row holds what was sent.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.net.PacketBuilder;

/**
 * TQTalk's send button: sends the typed text (3840) and adds it to the conversation as 我, telling
 * the list view of the row once it has an adapter; the next refreshScreen clears the input and
 * scrolls to the row.
 */
final class SendButtonClickListener implements View.OnClickListener {

	final TQTalk talk;

	SendButtonClickListener(TQTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(View view) {
		talk.sendMessage();
		talk.list.add(new String[] { "我", PacketBuilder.currentTimeString(), talk.et.getText().toString() });
		// chatAdapter is null until the first refresh builds it; the row stays in list and is
		// shown with that adapter.
		if (talk.chatAdapter != null) talk.chatAdapter.notifyDataSetChanged();
		talk.messageSent = true;
	}
}
