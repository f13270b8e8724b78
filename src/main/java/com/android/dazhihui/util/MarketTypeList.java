/*
 * Turns a JSON array of market-type entries into parallel arrays of display names, type values and
 * query codes, and remembers which entry is selected.
 */
package com.android.dazhihui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型列表
 */
public final class MarketTypeList {
	// 显示的名称
	private String[] names;

	// 类型值
	private int[] types;

	// 查询类型
	private int[] codes;

	// 选中的下标
	private int selectedIndex;

	public MarketTypeList() {
	}

	/**
	 * 解析
	 * 
	 * @throws JSONException
	 */
	public MarketTypeList(JSONArray array) throws JSONException {
		names = new String[array.length()];
		types = new int[names.length];
		codes = new int[names.length];

		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			names[i] = jsonObject.getString("name");
			types[i] = jsonObject.getInt("type");
			// The code is the type offset by 20000, e.g. type 5 gives 20005.
			codes[i] = 20000 + types[i];
			int checkState = jsonObject.getInt("state");
			// 把选中的存起来
			if (checkState > 0)
				selectedIndex = i;
		}
	}

	public String[] getNames() {
		return names;
	}

	public int[] getTypes() {
		return types;
	}

	public int[] getCodes() {
		return codes;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

}
