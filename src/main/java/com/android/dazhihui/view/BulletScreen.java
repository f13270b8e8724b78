/*
 * Shows one message text and closes itself when its OK button is pressed.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

/**
 * The result of the version check: shows {@link AppState#updateMessage} (screen id 2: a newer
 * version exists, 3: the app is up to date).
 */
public class BulletScreen extends WindowsManager {

	@Override
	public void initScreen() {
		setContentView(R.layout.bullet);
		((TextView) findViewById(R.id.bullet_text)).setText(AppState.updateMessage);
		findViewById(R.id.bullet_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
