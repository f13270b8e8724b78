/*
 * Builds the interactive-service menu from the strings in PacketBuilder.params, looking up each
 * agent's online state while building, and shows the rows in a list. initScreen creates
 * TQMenuHandler on the current looper and starts DataFetchThread. fetchData builds the rows and
 * loads the system messages off the main thread, and showMenuRows then binds them to the list. The
 * static sessionList and messageList outlive this screen: sessionList keeps one list per row
 * across builds, while messageList is read by TQSystemMessage and cleared on back.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.TcpClient;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows come from PacketBuilder.params. Each row is a four-element String array read by
 * TQMenuAdapter: [0] type code, [1] label, [2] online state ("0" away), [3] uin.
 * The agents' states and the system messages come over HTTP, which Android refuses on the main
 * thread: DataFetchThread fetches them and TQMenuHandler then shows the rows (showMenuRows).
 */
public class TQMenu extends WindowsManager
{
    /**
     * Raw split fields of each agent and broker entry, kept in the order they were read; menuRows
     * holds the four-field rows the adapter shows.
     */
    private List menuEntries;
    TQMenuHandler handler;
    public static List sessionList;
    public static List messageList;
    TQMenuAdapter adapter;
    List menuRows;
    public boolean isPending;

    public TQMenu()
    {
        menuEntries = new ArrayList();
        menuRows = new ArrayList();
        isPending = false;
        isActive = false;
    }

    public boolean isActive;

    /**
     * Passes host s to TcpClient.pingHost; because a null result is replaced by the one-element
     * marker array, callers always get a non-empty array whose first element they can test.
     */
    private static String[] decodeValues(String s)
    {
        TcpClient tcpclient = AppState.tcpClient;
        String[] as = TcpClient.pingHost(s);
        // A status page that cannot be read counts as "not kefu" (away).
        return as != null ? as : new String[] {"not kefu"};
    }

    public final void buildMenuRows()
    {
        // With no params nothing is added, not even the two fixed rows.
        if(PacketBuilder.params == null)
            return;
        // Both "javabtnurl" and "brokers" must be present in params, since a missing key throws on
        // length(); an empty value only skips its section.
        if(((String)PacketBuilder.params.get("javabtnurl")).length() > 0)
        {
            // Entries are separated by commas and fields by pipes. An agent entry needs at least
            // five fields: the label in field 3 and the host to look up in field 4. For example,
            // "a|b|c|Desk|h" matching the first label gives the row {"1", "Desk", state, uin},
            // with state and uin taken from the lookup of h, or "0" and "0" when the marker comes
            // back.
            String as[] = ((String)PacketBuilder.params.get("javabtnurl")).split("\\,");
            for(int i = 0; i < as.length; i++)
            {
                String as1[] = as[i].split("\\|");
                // The label tests run in order, so an entry containing several labels takes the
                // first match (type 1, then 2, then 6), and an entry containing none is skipped
                // entirely.
                if(as[i].contains("\u603B\u90E8\u5750\u5E2D"))
                {
                    menuEntries.add(as1);
                    String as2[] = new String[4];
                    String as6[] = decodeValues(as1[4]);
                    as2[0] = "1";
                    as2[1] = as1[3];
                    if(as6[0].equals("not kefu"))
                    {
                        as2[2] = "0";
                        as2[3] = "0";
                    } else
                    {
                        // The lookup result is read as uin at index 0 and state at index 1, so a
                        // result other than the marker needs two elements.
                        as2[2] = as6[1];
                        as2[3] = as6[0];
                    }
                    menuRows.add(as2);
                } else
                if(as[i].contains("\u8425\u4E1A\u90E8\u5750\u5E2D"))
                {
                    menuEntries.add(as1);
                    String as3[] = new String[4];
                    String as7[] = decodeValues(as1[4]);
                    as3[0] = "2";
                    as3[1] = as1[3];
                    if(as7[0].equals("not kefu"))
                    {
                        as3[2] = "0";
                        as3[3] = "0";
                    } else
                    {
                        as3[2] = as7[1];
                        as3[3] = as7[0];
                    }
                    menuRows.add(as3);
                } else
                if(as[i].contains("\u603B\u90E8\u4E13\u5BB6"))
                {
                    menuEntries.add(as1);
                    String as4[] = new String[4];
                    String as8[] = decodeValues(as1[4]);
                    as4[0] = "6";
                    as4[1] = as1[3];
                    if(as8[0].equals("not kefu"))
                    {
                        as4[2] = "0";
                        as4[3] = "0";
                    } else
                    {
                        as4[2] = as8[1];
                        as4[3] = as8[0];
                    }
                    menuRows.add(as4);
                }
            }

        }
        if(((String)PacketBuilder.params.get("brokers")).length() > 0)
        {
            // Each broker entry becomes a row without any lookup: the label and the type test use
            // field 2, the uin comes from field 0, and the state stays empty. The type is 7 when
            // field 2 equals the given label exactly, and 3 otherwise.
            String as9[] = ((String)PacketBuilder.params.get("brokers")).split("\\,");
            for(int j = 0; j < as9.length; j++)
            {
                String as10[] = as9[j].split("\\|");
                menuEntries.add(as10);
                String as5[] = new String[4];
                if(as10[2].equals("\u6295\u8D44\u987E\u95EE"))
                    as5[0] = "7";
                else
                    as5[0] = "3";
                as5[1] = as10[2];
                as5[2] = "";
                as5[3] = as10[0];
                menuRows.add(as5);
            }

        }
        // The two fixed rows, types 4 and 5 with uin "0000", always come last.
        String as11[] = {
            "4", "\u7CFB\u7EDF\u6D88\u606F", "", "0000"
        };
        menuRows.add(as11);
        String as12[] = {
            "5", "\u9000\u51FA", "", "0000"
        };
        menuRows.add(as12);
    }

    public final void sendEncryptedRequest()
    {
        new PacketBuilder();
        // The length prefix is computed from the data before swapNibbles, and the swapped bytes
        // are then sent as the body together with that prefix.
        byte data[] = PacketBuilder.buildSessionPing();
        byte lengthPrefix[] = PacketBuilder.buildLengthPrefix(data);
        byte body[] = PacketBuilder.swapNibbles(data);
        AppState.tcpClient.send(this, body, lengthPrefix);
    }

    @Override
    public final void initScreen()
    {
        screenId = 3156;
        setContentView(R.layout.trademenu_layout);
        // The handler is created before DataFetchThread starts, so it already exists when the
        // fetch finishes and hands the rows back.
        Looper looper = Looper.myLooper();
        // The handler is bound to the looper of the thread running initScreen.
        handler = new TQMenuHandler(this, looper);
        (new DataFetchThread(this)).start();
    }

    /** Off the main thread (DataFetchThread): the rows with the agents' states, the system messages. */
    final void fetchData()
    {
        // The rows are built before the messages are fetched; the message fetch uses the "uin"
        // value of params.
        buildMenuRows();
        TcpClient tcpclient = AppState.tcpClient;
        messageList = TcpClient.fetchSysMsg((String)PacketBuilder.params.get("uin"));
    }

    /** On the main thread (TQMenuHandler), once fetchData is done. */
    final void showMenuRows()
    {
        // Each call makes a fresh adapter over menuRows and a fresh click listener.
        ListView listview = (ListView)findViewById(R.id.TradeMenu_ListView);
        adapter = new TQMenuAdapter(this, this, menuRows);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new TQItemClickListener(this));
        listview.setSelector(R.drawable.submenu_list_down);
        // sessionList is static and created on the first build. Each build adds one empty list for
        // every row beyond its size, so the lists kept stay at their rows.
        if(sessionList == null)
        {
            sessionList = new ArrayList();
        }
        // For example, with 3 lists kept and 5 rows, indexes 3 and 4 get new lists; with 6 lists
        // kept and 5 rows, nothing is added or removed.
        for(int i = sessionList.size(); i < menuRows.size(); i++)
        {
            List list = new ArrayList();
            sessionList.add(list);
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
        // The title is set on every refresh, not in initScreen.
        super.setTitle("\u4E92\u52A8\u4EA4\u6D41");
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

    /**
     * Confirm and cancel each go to their own listener bound to this screen; cancelling the dialog
     * without pressing a button goes to TQDialogDismissListener.
     */
    public final void showMessageDialog(String s)
    {
        (new AlertDialog.Builder(this)).setMessage(s).setPositiveButton("\u786E\u5B9A", new TQDialogConfirmListener(this)).setNegativeButton("\u53D6\u6D88", new TQDialogCancelListener(this)).setOnCancelListener(new TQDialogDismissListener(this)).show();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is back. Clearing messageList means TQSystemMessage shows no rows until
        // fetchData runs again. Every key, back included, returns false.
        if(i == 4)
        {
            isActive = false;
            messageList = null;
            finish();
        }
        return false;
    }
}
