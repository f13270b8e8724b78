/*
 * Checks a tap on one of three buttons against the activation code, passing the matching entry of
 * the screen's codeTable to InitVerifed.verifyCode.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.Toast;

final class InitVerifedCodeListener implements View.OnClickListener {
    final InitVerifed screen;

    InitVerifedCodeListener(InitVerifed screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        String outLetter = null;
        // Until an activation code exists, every tap only shows a centred short toast: duration 0
        // is LENGTH_SHORT and gravity 17 is Gravity.CENTER.
        if (screen.activationCode == null) {
            Toast toast = Toast.makeText(this.screen, "　　获取注册激活码失败。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        } else if (screen.firstButton == view) {
            outLetter = this.screen.codeTable[0][1];
            InitVerifed.verifyCode(
                    this.screen, outLetter, this.screen.activationCode);
            return;
        } else if (screen.secondButton == view) {
            outLetter = this.screen.codeTable[1][1];
            InitVerifed.verifyCode(
                    this.screen, outLetter, this.screen.activationCode);
        } else if (screen.thirdButton == view) {
            outLetter = this.screen.codeTable[2][1];
            InitVerifed.verifyCode(
                    this.screen, outLetter, this.screen.activationCode);
        }
    }
}
