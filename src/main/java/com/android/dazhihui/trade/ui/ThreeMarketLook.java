/*
 * Collects the filters of the quote search. The kind spinner's positions pair with typeCodes, and
 * the code field holds the code. The query button's listener reads both.
 */
package com.android.dazhihui.trade.ui;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * The look-up form of 意向行情查询, opened from the menu of {@link ThreeMarketTable}: a quote kind
 * ({@link #typeCodes}: all, or 意向买入, 意向卖出, 定价买入, 定价卖出, the kinds of ThreeEntrust) and a
 * code; 查询 opens the table of the quotes that match in its place (ThreeMarketLookQueryListener).
 */
public class ThreeMarketLook extends WindowsManager {

	/**
	 * This array runs parallel to the spinner labels: position 0, 全部, sends no kind, and position
	 * 3, 定价买入, sends "2", the index of 定价买入 in ThreeEntrust's KINDS.
	 */
	String[] typeCodes = { "", "0", "1", "2", "3" };
	int typeIndex;
	EditText codeEdit;

	@Override
	public void initScreen() {
		setContentView(R.layout.three_market_look);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("意向行情查询");
		Spinner typeSpinner = (Spinner) findViewById(R.id.three_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "全部", "意向买入", "意向卖出", "定价买入", "定价卖出" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new ThreeMarketLookSelectListener(this));
		codeEdit = (EditText) findViewById(R.id.three_code);
		findViewById(R.id.three_ok).setOnClickListener(new ThreeMarketLookQueryListener(this));
	}
}
