/*
 * Builds a single alert from the "type" extra: title, text, button labels, and the click and
 * cancel listeners, each given this activity. prepare() stores the calling screen in a static
 * field before the activity starts. Because that field is static, the last prepare wins, and this
 * class never clears it.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows one warning dialog, chosen by the int extra {@code "type"}, over the screen given to
 * {@link #prepare(WindowsManager)}; its buttons close this activity. Types and their listeners:
 * <ul>
 * <li>1 first-use disclaimer: {@link WarnFirstAccept}, {@link WarnFirstDecline}, {@link WarnFirstCancel}</li>
 * <li>2 clear data (settings 清除数据): {@link WarnExitClick}, {@link WarnOkFinish}, {@link WarnCancelFinishA}</li>
 * <li>3 stock-pond disclaimer: {@link WarnStockPondAccept}, {@link WarnStockPondDecline}, {@link WarnStockPondCancel}</li>
 * <li>4 choose a branch: {@link WarnActionClick} 4, {@link WarnOkFinishB}, {@link WarnCancelFinishB}</li>
 * <li>5 fund company: {@link WarnFundCompanyClick}, {@link WarnOkFinishC}, {@link WarnCancelFinishC}</li>
 * <li>6 fund risk evaluation: {@link WarnFundRiskClick}, {@link WarnOkFinishD}, {@link WarnCancelFinishD}</li>
 * <li>12 register again on the web page, 16 register now (at start), 35 change the phone number:
 * {@link WarnActionClick} with the type, {@link WarnOkFinishE}, {@link WarnCancelFinishE}</li>
 * <li>17 registration SMS sent: {@link WarnOkFinish}, {@link WarnCancelFinishF}</li>
 * <li>18 code sent less than five minutes ago: {@link WarnOkFinish}, {@link WarnCancelFinishG}</li>
 * </ul>
 * Any other type shows {@link WarnOkFinish} and {@link WarnCancelFinishH}.
 */
public class WarnActivity extends Activity {

	/** The screen the warning was opened from. */
	public static WindowsManager currentScreen;

	public static void prepare(WindowsManager screen) {
		currentScreen = screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, which falls to the default branch with an empty message.
		int type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			show("免责声明", "本软件提供的行情、资讯仅供参考，不构成投资建议。据此操作，风险自担。", "同意", new WarnFirstAccept(this), "不同意",
					new WarnFirstDecline(this), new WarnFirstCancel(this));
			break;
		case 2:
			show("清除数据", "将清除本机保存的全部数据并退出程序，是否继续？", "确定", new WarnExitClick(this), "取消", new WarnOkFinish(this),
					new WarnCancelFinishA(this));
			break;
		case 3:
			show("风险提示", "股票池内容仅供参考，不构成投资建议。", "同意", new WarnStockPondAccept(this), "不同意",
					new WarnStockPondDecline(this), new WarnStockPondCancel(this));
			break;
		case 4:
			show("提示", "请先选择营业部。", "确定", new WarnActionClick(this, 4), "取消", new WarnOkFinishB(this),
					new WarnCancelFinishB(this));
			break;
		case 5:
			show("提示", "您尚未开立该基金公司的基金账户，是否查看基金公司？", "确定", new WarnFundCompanyClick(this), "取消",
					new WarnOkFinishC(this), new WarnCancelFinishC(this));
			break;
		case 6:
			show("提示", "您尚未进行风险测评，是否现在测评？", "确定", new WarnFundRiskClick(this), "取消", new WarnOkFinishD(this),
					new WarnCancelFinishD(this));
			break;
		case 12:
		case 16:
		case 35:
			// One set of listeners serves three texts: 35 asks about changing the phone, 16 about
			// registering now, and any other value here (12) says the registration has expired.
			// WarnActionClick gets the type to tell them apart.
			show("提示", type == 35 ? "是否更换手机号码？" : type == 16 ? "您尚未注册，是否现在注册？" : "您的注册信息已失效，是否重新注册？", "确定", new WarnActionClick(this, type), "取消",
					new WarnOkFinishE(this), new WarnCancelFinishE(this));
			break;
		case 17:
			// A null negative label means only the confirm button shows; the null listener beside
			// it is never used.
			show("提示", "注册短信已发送，请稍候。", "确定", new WarnOkFinish(this), null, null, new WarnCancelFinishF(this));
			break;
		case 18:
			show("提示", "短信已发送，请5分钟后再试。", "确定", new WarnOkFinish(this), null, null, new WarnCancelFinishG(this));
			break;
		default:
			show("提示", "", "确定", new WarnOkFinish(this), null, null, new WarnCancelFinishH(this));
			break;
		}
	}

	private void show(String title, String message, String yes, DialogInterface.OnClickListener onYes, String no,
			DialogInterface.OnClickListener onNo, DialogInterface.OnCancelListener onCancel) {
		// The positive button and cancel listener are always set. The cancel listener also covers
		// dismissal by the back key or an outside touch.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(yes, onYes).setOnCancelListener(onCancel);
		// Types 17, 18 and the default pass no negative label, so they show a single button.
		if (no != null) {
			b.setNegativeButton(no, onNo);
		}
		// The dialog is not kept in a field, and no content view is set here, so the dialog is all
		// this activity shows.
		b.show();
	}
}
