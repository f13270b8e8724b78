/*
 * Wraps a focusable PopupWindow holding a ListView backed by TextListAdapter, with itself as the
 * adapter's select listener, so a tapped number first closes the popup and then reaches the select
 * callback. Opening marks the arrow selected, and the dismiss listener clears it however the popup
 * closes. The size setters only store values, which take effect at the next show.
 */
package com.android.dazhihui.trade;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * The list of saved account numbers that drops down under the login's account field: a tap on a
 * number hands it to the select callback ({@link #setSelectCallback}), a tap on its delete mark
 * to the list callback ({@link #setListCallback}). The arrow ({@link #setAnchor}) shows whether
 * the list is open.
 */
final class AccountDropdown implements OnTextSelectListener {

	private final TextListAdapter adapter;
	private final PopupWindow popup;
	private ImageView anchor;
	private OnTextResultListener selectCallback;
	private int width = LinearLayout.LayoutParams.MATCH_PARENT;
	private int height = LinearLayout.LayoutParams.WRAP_CONTENT;

	AccountDropdown(TradeLogin login) {
		adapter = new TextListAdapter(login, this);
		ListView list = new ListView(login);
		list.setAdapter(adapter);
		// The final true makes the popup focusable, so it takes input while it is open.
		popup = new PopupWindow(list, width, height, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (anchor != null) {
					anchor.setSelected(false);
				}
			}
		});
	}

	void setAnchor(ImageView arrow) {
		anchor = arrow;
	}

	void setSelectCallback(OnTextResultListener callback) {
		selectCallback = callback;
	}

	void setListCallback(OnTextInputListener callback) {
		adapter.deleteListener = callback;
	}

	void setItems(ArrayList items) {
		adapter.setItems(items);
	}

	boolean isShowing() {
		return popup.isShowing();
	}

	void dismiss() {
		popup.dismiss();
	}

	/** Opens the list under {@code below}. */
	void show(LinearLayout below) {
		popup.setWidth(width);
		popup.setHeight(height);
		popup.showAsDropDown(below);
		if (anchor != null) {
			anchor.setSelected(true);
		}
	}

	/** Shows the numbers again (after the protect box changed). */
	void refresh() {
		adapter.notifyDataSetChanged();
	}

	/** Empties and closes the list. */
	void reset() {
		// Gives the adapter a new empty list, then dismisses the popup, which also unselects the
		// arrow.
		adapter.setItems(new ArrayList());
		popup.dismiss();
	}

	void setPopupHeight(int h) {
		// Only stored: an open popup keeps its size until the next show.
		height = h;
	}

	void setPopupWidth(int w) {
		width = w;
	}

	/** A number was tapped: the form takes it and the list closes. */
	public void onTextSelected(String text) {
		// Dismissed before the callback runs, so the callback sees the list closed and the arrow
		// cleared.
		popup.dismiss();
		if (selectCallback != null) {
			selectCallback.onTextResult(text);
		}
	}
}
