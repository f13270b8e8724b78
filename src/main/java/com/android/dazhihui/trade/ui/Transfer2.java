/*
 * Adapts the shared bank-transfer form to the three menu entries. initScreen turns screen 2 into
 * 3100 before the base setup runs, and bind attaches this screen's own listeners. The static
 * helpers let those listeners refresh the password fields, check the inputs and ask for
 * confirmation. currency() hands the base form selectedIndex, which stays 0 until something
 * assigns it.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 银证转账 as the menus open it: extra screenId 0 银行转证券, 1 证券转银行, 2 银行余额. It is the bank
 * form {@link Transfer} (one screen, two sets of listeners: the files of both name the same
 * members, 3100 the balance query that is sent at once, a confirm step for the others), with its
 * own listeners: the fund account ({@link Transfer2ReloadListener}), the currency
 * ({@link Transfer2SpinnerListener}), the submit ({@link Transfer2SubmitListener}) and the
 * confirm ({@link Transfer2DialogListener}). The extra 2 becomes screen 3100, the id the
 * listeners test for the balance query.
 */
public class Transfer2 extends Transfer {

	/** The currency chosen (field 1028). */
	int selectedIndex;

	@Override
	public void initScreen() {
		// The change happens before super.initScreen(), so the base setup and every listener built
		// from it already see 3100. Ids 0 and 1 pass through unchanged.
		if (screenId == 2) {
			screenId = 3100;
		}
		super.initScreen();
	}

	@Override
	void bind() {
		bankSpinner.setOnItemSelectedListener(new TransferBankSpinnerListener(this));
		accountSpinner.setOnItemSelectedListener(new Transfer2ReloadListener(this));
		typeSpinner.setOnItemSelectedListener(new Transfer2SpinnerListener(this));
		submitButton.setOnClickListener(new Transfer2SubmitListener(this));
	}

	@Override
	int currency() {
		return selectedIndex;
	}

	@Override
	DialogInterface.OnClickListener confirmListener() {
		return new Transfer2DialogListener(this);
	}

	/** Clears the amount and the passwords. */
	void resetInputs() {
		clearInputs(this);
	}

	/** Keeps the fund account chosen for the bank chosen. */
	void updateSelection() {
		// A missing or too short array is skipped rather than thrown on. For example, bankIndex 3
		// with an array of length 3 stores nothing.
		if (accountPositions != null && bankIndex < accountPositions.length) {
			accountPositions[bankIndex] = accountSpinner.getSelectedItemPosition();
		}
	}

	/** Shows the passwords the chosen account asks for this direction. */
	static void showPasswords(Transfer2 t) {
		t.updatePasswordMode();
	}

	/** Whether the inputs are complete (an amount unless 3100, the passwords of {@link #passwordMode}) and the banks came. */
	static boolean checkInputs(Transfer2 t) {
		// passwordMode "1" needs the fund password, "2" the bank password and "3" both. Any other
		// value, null included, needs neither.
		boolean fund = "1".equals(t.passwordMode) || "3".equals(t.passwordMode);
		boolean bank = "2".equals(t.passwordMode) || "3".equals(t.passwordMode);
		// The balance query (3100) sends no amount, so only the passwords are checked there.
		if ((t.screenId != 3100 && t.amountEdit.getText().length() == 0) || (fund && t.passwordEdit.getText().length() == 0)
				|| (bank && t.bankPasswordEdit.getText().length() == 0)) {
			t.showInputWarning();
			return false;
		}
		// The inputs are checked first, so an incomplete form shows the input warning even when
		// the bank list never arrived.
		if (!hasBanks(t)) {
			Toast failure = Toast.makeText(t, "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
			failure.setGravity(Gravity.CENTER, 0, 0);
			failure.show();
			return false;
		}
		return true;
	}

	/** Asks to confirm the transfer. */
	static void askConfirm(Transfer2 t) {
		t.showConfirm();
	}
}
