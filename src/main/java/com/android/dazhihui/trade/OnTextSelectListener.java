/*
 * Single-method callback; ItemClickListener calls onTextSelected through the adapter's
 * selectListener.
 */
package com.android.dazhihui.trade;

interface OnTextSelectListener
{
    void onTextSelected(String paramString);
}
