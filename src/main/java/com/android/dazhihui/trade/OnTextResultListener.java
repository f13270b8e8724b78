/*
 * Single-method callback through which a result string is delivered.
 */
package com.android.dazhihui.trade;

interface OnTextResultListener {
	public void onTextResult(String result);
}
