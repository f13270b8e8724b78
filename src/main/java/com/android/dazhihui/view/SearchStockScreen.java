/*
 * Builds a title, a text field and a button in code. The button sets AppState.currentCode to the
 * typed code and opens MinuteScreen, which requests that code.
 */
package com.android.dazhihui.view;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 搜索: type a stock's code (with or without its market, e.g. 600000 or SH600000) and open its
 * minute chart.
 */
public class SearchStockScreen extends WindowsManager implements View.OnClickListener {

	private EditText codeInput;

	@Override
	public void initScreen() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		CustomTitle title = new CustomTitle(this, null);
		title.setTitleText("搜索");
		codeInput = new EditText(this);
		codeInput.setHint("请输入股票代码");
		codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		Button open = new Button(this);
		open.setText("确定");
		open.setOnClickListener(this);
		root.addView(title);
		root.addView(codeInput);
		root.addView(open);
		setContentView(root);
	}

	public void onClick(View v) {
		// The input is trimmed and upper-cased: " sh600000 " becomes "SH600000".
		String code = codeInput.getText().toString().trim().toUpperCase();
		// Empty input does nothing.
		if (code.length() > 0) {
			AppState.currentCode = code;
			// Clearing the list turns off the left and right stepping in MinuteScreen.
			AppState.codeList = null;
			startScreen(MinuteScreen.class);
		}
	}
}
