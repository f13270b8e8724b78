/*
 * Binds each list element to an inflated submenu row, reusing recycled rows through a
 * MenuItemViewHolder stored in the view tag. The list is kept by reference, not copied, so
 * getCount and getView see its current contents.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

import java.util.List;

/**
 * Menu rows from a list of String arrays: elements 0 and 1 form the title line, element 2 the
 * subtitle. It is also the chat adapter of TQTalk (rows {name, time, text}), so its owner is any
 * screen.
 */
final class TradeMenuAdapter extends BaseAdapter {

    final WindowsManager owner;

    private Context context;

    private LayoutInflater inflater;

    private List items;

    /** Creates a new instance of TradeMenuAdapter */

    public TradeMenuAdapter(WindowsManager owner, Context context, List list) {
        this.owner = owner;
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position boxed, not the row array; a caller needing the row reads the list
        // itself.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        MenuItemViewHolder submenuButtonHolder;
        if(view == null) {
            view = this.inflater.inflate( R.layout.submenulist_ele3, null);
            submenuButtonHolder = new MenuItemViewHolder(this);
            submenuButtonHolder.titleView = (TextView)view.findViewById( R.id.TQMenu_TextView);
            submenuButtonHolder.subtitleView = (TextView)view.findViewById( R.id.TQMenu_TextView2);
            view.setTag(submenuButtonHolder);
        } else {
            submenuButtonHolder = (MenuItemViewHolder)view.getTag();
        }
            // Each element must be a String array of at least three entries, or the cast or
            // indexing throws; {a, b, c} shows "a  b" above "c".
            submenuButtonHolder.titleView.setText( new StringBuilder(String.valueOf(((String[]) items.get(i))[0])).append( "  ").append( ((String[]) items.get(i))[1]).toString() );
            submenuButtonHolder.titleView.setTextSize( 15F);
            // -1 is 0xFFFFFFFF, opaque white. Colors, sizes and the background are set on every
            // bind, so a recycled row never shows stale styling.
            submenuButtonHolder.titleView.setTextColor( -1);
            submenuButtonHolder.subtitleView.setText( ((String[]) items.get(i))[2]);
            submenuButtonHolder.subtitleView.setTextColor( -1);
            submenuButtonHolder.subtitleView.setTextSize( 20F);
            view.setBackgroundResource( R.drawable.submenu_list_up);
        return view;
    }
}
