/*
 * Boots the app's launcher activity under Robolectric with native graphics, after binding the
 * chat, trade and market servers on loopback. It then answers the first-start screens until some
 * other screen is in front. After every click the loop asks Screens.follow again which screen is
 * current, since each answer can start a new activity. The final screen's texts are printed and
 * its picture is saved as target/screen.png.
 */
package com.prinelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.view.NetSelectScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Starts the app with Robolectric as its host (README: {@code mvn test -Dtest=Launcher}): the
 * stand-in servers on loopback, every server address pointed at this machine, then
 * {@code com.prinelor.dzh}; answers what a first start asks (the disclaimer, the network) as
 * offered and the question whether to register now with 取消, prints the screen it lands on and
 * writes its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Set before any server or activity starts, so the app's server addresses point at this
		// machine from the first connection on.
		System.setProperty("dzh.server.host", "127.0.0.1");
		stubs.ChatServer.start();
		stubs.TradeServer.start();
		stubs.MarketServer.start(com.android.dazhihui.AppState.hqPort);
		Activity screen = Screens.start(dzh.class);
		Screens.idle(500);
		screen = Screens.follow(screen);
		// A first start asks for the disclaimer and the network: accepted as offered. The question
		// whether to register now (warning 16) is answered 取消, which goes on to the main menu.
		while (screen instanceof WarnActivity || screen instanceof NetSelectScreen) {
			if (screen instanceof WarnActivity && screen.getIntent().getIntExtra("type", 0) == 16) {
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				// The warning screen was started for a result, so its result is handed back to the
				// screen that started it; returnTo already follows the next screen, so continue
				// skips the wait and follow below.
				screen = Screens.returnTo(WarnActivity.currentScreen, screen);
				continue;
			} else if (screen instanceof WarnActivity) {
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else {
				screen.findViewById(R.id.net_confirm).performClick();
			}
			// 1.5 s of idling gives the next screen time to be started before follow looks for it.
			Screens.idle(1500);
			screen = Screens.follow(screen);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : Screens.texts(screen)) {
			System.out.println("  " + text);
		}
		File png = new File("target/screen.png");
		Screens.png(screen, png);
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
