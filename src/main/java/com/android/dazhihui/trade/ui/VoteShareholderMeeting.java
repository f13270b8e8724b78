package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 网络投票: shareholder-meeting votes.
 */
public class VoteShareholderMeeting extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 9: 网络投票: shareholder-meeting votes.
	}
}
