/*
 * Focuses TQTalk's text field et and then asks the input-method service to show the keyboard for
 * it; focus comes first because showSoftInput acts on the focused view.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on TQTalk's input line puts the cursor in the text field and shows the keyboard.
 */
final class InputLineClickListener implements View.OnClickListener {

	final TQTalk talk;

	InputLineClickListener(TQTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(View view) {
		talk.et.requestFocus();
		((InputMethodManager) talk.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(talk.et, 0);
	}
}
