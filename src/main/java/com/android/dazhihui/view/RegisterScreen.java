/*
 * Shows one of four pages in one layout, chosen by screenId, and wires each button to a listener
 * that is handed this screen or its inputs. The listeners call back into refresh, submitPhone,
 * startCountdown and sendVerifyCode, which change the page or the countdown. The two agreement
 * boxes start from AppState's protocol flags and each listener also receives the other box, so one
 * can follow the other. refreshScreen recomputes the countdown text from countdownEnd on each
 * call.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

import java.util.Random;

/**
 * Registration of the user, in pages 500 to 503 (the screen id it is opened with, 500 when none):
 * 500 the phone number, 501 the code (after the number is submitted), 502 registration by SMS with
 * the accept-terms boxes, 503 a new phone number. Back and refresh return to the page it was opened
 * with. While a registration is required ({@link AppState#registerFlow}) the back key asks whether
 * to leave the app.
 */
public class RegisterScreen extends WindowsManager {

	/**
	 * Entry i is the page shown when screenId is 500 + i.
	 */
	private static final int[] PAGES = { R.id.reg_page500, R.id.reg_page501, R.id.reg_page502, R.id.reg_page503 };
	private EditText phoneInput;
	private EditText newPhoneInput;
	private EditText codeInput;
	private TextView countdown;
	private long countdownEnd;

	@Override
	public void initScreen() {
		setContentView(R.layout.register);
		phoneInput = (EditText) findViewById(R.id.reg_phone);
		newPhoneInput = (EditText) findViewById(R.id.reg_new_phone);
		codeInput = (EditText) findViewById(R.id.reg_code);
		countdown = (TextView) findViewById(R.id.reg_countdown);
		findViewById(R.id.reg_back).setOnClickListener(new RegisterBackClickListener(this));
		findViewById(R.id.reg_refresh).setOnClickListener(new RegisterRefreshClickListener(this));
		findViewById(R.id.reg_phone_submit).setOnClickListener(new PhoneSubmitClickListener(this, phoneInput));
		findViewById(R.id.reg_new_phone_submit).setOnClickListener(new PhoneSubmitClickListener(this, newPhoneInput));
		findViewById(R.id.reg_get_code).setOnClickListener(new RegisterCodeClickListener(this, codeInput));
		findViewById(R.id.reg_sms).setOnClickListener(new SendSmsCodeClickListener(this));
		findViewById(R.id.reg_hint).setOnClickListener(new CallServiceHintClickListener(this));
		findViewById(R.id.reg_link).setOnClickListener(new CallServiceLinkClickListener(this));
		findViewById(R.id.reg_tip).setOnClickListener(new CallServiceTipClickListener(this));
		findViewById(R.id.reg_call).setOnClickListener(new CallServiceClickListener(this));
		CheckBox agree = (CheckBox) findViewById(R.id.reg_agree);
		CheckBox agreeAll = (CheckBox) findViewById(R.id.reg_agree_all);
		agree.setChecked(AppState.protocolFlag == 0);
		agreeAll.setChecked(AppState.protocolFlagAlt == 0);
		agree.setOnCheckedChangeListener(new RegisterCheckBoxListener(this, agreeAll, agree));
		agreeAll.setOnCheckedChangeListener(new RegisterSecondCheckListener(this, agree));
		refresh();
	}

	/** Shows the page the screen was opened with, inputs empty. */
	void refresh() {
		// The page is taken again from the saved state, so refresh always returns to the page the
		// screen was opened with, not the page now showing.
		screenId = savedState.getInt("screenId", 500);
		phoneInput.setText("");
		newPhoneInput.setText("");
		codeInput.setText("");
		showPage();
	}

	private void showPage() {
		for (int i = 0; i < PAGES.length; i++) {
			// Only the matching page is shown; a screenId outside 500 to 503 hides all four.
			findViewById(PAGES[i]).setVisibility(screenId == 500 + i ? View.VISIBLE : View.GONE);
		}
	}

	/** Saves the number in {@link AppState#phoneNumber} and goes on to the code page. */
	void submitPhone() {
		// Saves AppState.phoneNumber, which the submit listener must set before calling; close is
		// what stores the preference.
		prefs.putString("PHONE_NUMBER", AppState.phoneNumber);
		prefs.close();
		screenId = 501;
		showPage();
	}

	/** Counts down the minute in which the code is expected. */
	void startCountdown() {
		// The end time is fixed once, so each later refreshScreen shows the time remaining until
		// it.
		countdownEnd = System.currentTimeMillis() + 60000;
		refreshScreen();
	}

	@Override
	public void refreshScreen() {
		// Adding 999 rounds up to whole seconds: 1500 ms left shows 2秒. Once the time has passed,
		// the text is empty.
		long left = (countdownEnd - System.currentTimeMillis() + 999) / 1000;
		countdown.setText(left > 0 ? left + "秒" : "");
	}

	/** Asks for the code: the registration SMS goes out. */
	void sendVerifyCode() {
		// Runs the SMS button's own listener, with no view, so both paths send the same SMS.
		new SendSmsCodeClickListener(this).onClick(null);
	}

	/** A new 33-character registration id: the time and twenty random digits. */
	static String createRanId() {
		// The time in milliseconds is zero-padded to 13 digits, and random digits then fill it out
		// to 33.
		StringBuilder id = new StringBuilder(String.format("%013d", System.currentTimeMillis()));
		Random random = new Random();
		while (id.length() < 33) {
			id.append(random.nextInt(10));
		}
		return id.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only while registration is required does back ask before leaving; otherwise it behaves
		// as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && AppState.registerFlow) {
			dialog = new AlertDialog.Builder(this).setMessage("是否退出程序？")
					.setPositiveButton("确定", new ExitConfirmListener(this))
					.setNegativeButton("取消", new NoopDialogListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
