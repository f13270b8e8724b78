/*
 * Click handler that asks its InitVerifed screen to request an activation code each time the bound
 * view is tapped.
 */
package com.android.dazhihui.trade;

import android.view.View;

final class InitVerifedButtonListener implements View.OnClickListener {
    final InitVerifed screen;

    InitVerifedButtonListener(InitVerifed screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        screen.requestActivationCode();
    }
}
