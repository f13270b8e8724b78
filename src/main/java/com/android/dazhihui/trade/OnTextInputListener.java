/*
 * Single-method callback that receives one string value from its caller.
 */
package com.android.dazhihui.trade;

interface OnTextInputListener{
    void onTextInput(String value);
}
