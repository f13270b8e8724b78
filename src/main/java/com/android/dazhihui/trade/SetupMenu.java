/*
 * Settings screen that lists three entries and passes clicks to SetupItemClickListener.
 * openAccountPass starts AccountPass for a result using request code 3086. onActivityResult then
 * passes a 4097 result from it on to this screen's caller and closes, so the chain of screens
 * unwinds. openAccountPass2 starts its screen the same way with 3153. showConfirmDialog and
 * showChangeAccountDialog build the same question dialog and differ only in the listeners bound to
 * their buttons.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.ui.AccountPass;
import com.android.dazhihui.trade.ui.AccountPass2;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class SetupMenu extends WindowsManager {
    private String[] menuItems = { "超时保护", "修改交易密码", "更换账号" };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 3086 with result 4097 is acted on: the same code is set as this screen's
		// result before finishing, so the screen that opened this one also receives 4097.
		switch (requestCode) {
		case 3086:
			if (resultCode == 4097) {
				setResult(4097);
				finish();
			}
		}
	}
    
    @Override
    public final void initScreen() {
	    screenId = 3121;
	    setContentView(R.layout.trademenu_layout);
	    CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
	    titleBar.setTitleText("委托设置");
	    ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
	    listView.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1, menuItems));
	    listView.setOnItemClickListener(new SetupItemClickListener(this));
    }

    public static void openAccountPass(Activity context) {
		Bundle bundle = new Bundle();
		// The screen id goes into the extras and is also used as the request code, which lets
		// onActivityResult match the result by 3086.
		bundle.putInt("screenId", 3086);
		Intent intent = new Intent(context, AccountPass.class);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 3086);
	}
	
	public static void openAccountPass2(Activity context) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 3153);
		Intent intent = new Intent(context, AccountPass2.class);
		
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 3153);
	}

    @Override
    public final void handleEvent(int eventCode) {
    }

    @Override
    public final void createMenu(Menu menu) {
    }

    @Override
    public final void handleResponse(NetworkResponse response) {
    }

    @Override
    public final void refreshScreen() {
    }

    @Override
    public final void onScreenPause() {
    }

    @Override
    public final void onScreenDestroy() {
    }
    
    public final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle("你确定更换账号？");
		// Both listeners are bound to this screen: confirm goes to SetupMenuLogoutListener and
		// cancel to SetupMenuCancelListener.
		builder.setPositiveButton(R.string.confirm,new SetupMenuLogoutListener(this));
		builder.setNegativeButton(R.string.cancel,new SetupMenuCancelListener(this));
		builder.show();
	}
    /**
     * Static form usable from any WindowsManager: confirm goes to a WindowsManagerLogoutListener
     * on the given screen, and cancel to an EmptyDialogClickListener.
     */
    public static void showChangeAccountDialog(WindowsManager wm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(wm);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle("你确定更换账号？");
		builder.setPositiveButton(R.string.confirm,new WindowsManagerLogoutListener(wm));
		builder.setNegativeButton(R.string.cancel,new EmptyDialogClickListener());
		builder.show();
	}
    
}
