/*
 * Shows, as a list, the system messages that TQMenu.fetchData stored in the static
 * TQMenu.messageList, using SystemMessageAdapter. The list is read once in initScreen, and the
 * screen sends no request of its own.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

/**
 * Lists TQMenu.messageList, which TQMenu.fetchData fills and TQMenu's back key clears.
 */
public class TQSystemMessage extends WindowsManager
{
    private SystemMessageAdapter adapter;
    ListView messageListView;

    public TQSystemMessage()
    {
    }

    @Override
    public final void initScreen()
    {
        screenId = 3157;
        setContentView(R.layout.trademenu_layout);
        messageListView = (ListView)findViewById(R.id.TradeMenu_ListView);
        // A null or empty list leaves the ListView without an adapter, so no rows appear.
        if(TQMenu.messageList != null && TQMenu.messageList.size() > 0)
        {
            adapter = new SystemMessageAdapter(this, this, TQMenu.messageList);
            adapter.notifyDataSetChanged();
            messageListView.setAdapter(adapter);
            // 0 is View.VISIBLE.
            messageListView.setVisibility(0);
        }
    }

    @Override
    public final void handleEvent(int eventCode)
    {
    }

    @Override
    public final void createMenu(Menu menu)
    {
    }

    @Override
    public final void refreshScreen()
    {
        // The title is set on each refresh rather than in initScreen.
        super.setTitle("\u7CFB\u7EDF\u6D88\u606F");
    }

    @Override
    public final void onScreenPause()
    {
    }

    @Override
    public final void onScreenDestroy()
    {
    }

    @Override
    public final void handleResponse(com.android.dazhihui.net.NetworkResponse networkresponse)
    {
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is back; false is returned for every key.
        if(i == 4)
            finish();
        return false;
    }
}
