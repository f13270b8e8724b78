/*
 * Entry activity that seeds AppState with a fresh MainActivity, reads and then sets the cache's
 * shortcut flag, starts InitScreen with a main/launcher intent, and finishes itself.
 */
package com.prinelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.MainActivity;
import com.android.dazhihui.AppState;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.InitScreen;

public class dzh extends Activity {

	private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.mainActivity = new MainActivity();
		CacheDatabase cd = new CacheDatabase(this);
		cd.getInt("hascreateshortcut");
		cd.close();
		Intent shortcut = new Intent();
		shortcut.setAction(Intent.ACTION_MAIN);
		shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.setClass(this, InitScreen.class);
		this.startActivity(shortcut);
		
		
		cd.putInt("hascreateshortcut", 1);
		cd.close();

		// Finishing removes this activity from the back stack, so pressing Back on InitScreen does
		// not return here.
		this.finish();
	}
}
