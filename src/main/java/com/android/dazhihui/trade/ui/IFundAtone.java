/*
 * Makes the fund form a redemption: redeem() returning true switches its title, hint, message and
 * request to 12604.
 */
package com.android.dazhihui.trade.ui;

/**
 * 基金赎回: the fund's code (the extra {@code code} when a fund list opens it) and the shares to
 * redeem, sent as function 12604 (1036 code, 1040 shares) on {@link IFundEntrust}'s form.
 */
public class IFundAtone extends IFundEntrust {

	@Override
	boolean redeem() {
		return true;
	}
}
