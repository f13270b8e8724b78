/*
 * Background loop for the order screen that ticks every half second until the screen sets
 * pollStopped. The watchers reset its counters and raise flags, and the loop turns them into
 * priceQueryDue and codeExpired. The fields are volatile because other threads write them while
 * this loop reads them.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.util.Log;

/**
 * 轮询类，用于轮询发送限价查询委托
 */
final class EntrustPollThread extends Thread {
    public volatile int priceTicks = 0;
    public volatile int codeTicks = 0;
    public volatile boolean priceChanged = false;
    public volatile boolean priceQueryDue = false;
    public volatile boolean codeEntered = false;
    public volatile boolean codeExpired = false;
    final ShAndHkEntrust watchedThis;

    EntrustPollThread(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void run() {
        while (!watchedThis.pollStopped) {
            // This fires only on the tick where the count is exactly 4, about two seconds after a
            // reset, and only if the price differs from the last one recorded.
            if (priceChanged && priceTicks == 4) {
                if (!watchedThis.currentPrice.equals(watchedThis.lastPrice)) {
                    priceQueryDue = true;
                    watchedThis.lastPrice = watchedThis.currentPrice;
                }
            }
            if (codeEntered && codeTicks == 10) {//输入代码约5秒后置位
                codeExpired = true;
            }
            try {
                // An interrupt is only logged; the loop keeps running until pollStopped is set.
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                Log.e("ShAndHkEntrust", ie.toString());
            }
            //每半秒加一
            priceTicks++;
            codeTicks++;
        }
    }
}
