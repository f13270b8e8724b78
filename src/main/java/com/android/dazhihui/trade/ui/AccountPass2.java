package com.android.dazhihui.trade.ui;

/**
 * 修改资金密码: {@link AccountPass} started with screenId 3153 (request 3153), which changes the
 * fund password.
 */
public class AccountPass2 extends AccountPass {
}
