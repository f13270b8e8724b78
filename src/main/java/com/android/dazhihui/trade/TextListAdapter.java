/*
 * Lists account strings in account_dropdown_item rows, keeping a holder in each row's tag.
 * setItems replaces the list and redraws it. Each getView binds fresh listeners, since a recycled
 * row may now show another position and text.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.prinelor.R;

import java.util.ArrayList;

/**
 * The rows of the saved-account list: the account number (hidden but for its ends while
 * {@link TradeLogin#protectAccount}) and a delete mark. A tap on the number goes to
 * {@link #selectListener}, on the mark to {@link #deleteListener}.
 */
final class TextListAdapter extends BaseAdapter {

	OnTextSelectListener selectListener;
	OnTextInputListener deleteListener;
	private final Context context;
	/**
	 * Starts empty, so no rows appear until setItems is called.
	 */
	private ArrayList items = new ArrayList();

	TextListAdapter(Context context, OnTextSelectListener selectListener) {
		this.context = context;
		this.selectListener = selectListener;
	}

	void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.account_dropdown_item, parent, false);
			// The holder is built once per new row view and found again through the tag when the
			// view is reused.
			holder = new ViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.account_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.account_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String text = (String) items.get(position);
		// Masking affects only the display; both listeners receive the unmasked text.
		holder.textView.setText(TradeLogin.protectAccount ? TradeSession.maskAccount(text) : text);
		holder.textView.setOnClickListener(new ItemClickListener(this, position, text));
		// The delete mark checks deleteListener at tap time, so the listener may be set after the
		// rows are drawn.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onTextInput(text);
				}
			}
		});
		return convertView;
	}
}
