/*
 * Feeds one group of a two-dimensional title/value table to a list view. groupIndex picks the
 * inner arrays, and row i shows titles[groupIndex][i] paired with values[groupIndex][i]. Rows are
 * recycled through ElementViewHolder tags.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.prinelor.R;

final class ElementListAdapter extends BaseAdapter {

   final MainMenuScreen screen;
   private LayoutInflater inflater;
   private String[][] titles;
   private String[][] values;
   /**
    * Chooses which inner array is shown and defaults to 0. getCount uses only the title array's
    * length, so values[groupIndex] must be at least as long or getView throws.
    */
   public int groupIndex;


   public ElementListAdapter(MainMenuScreen screen, String[][] titles, String[][] values) {
      this.screen = screen;
      this.inflater = LayoutInflater.from(screen);
      this.titles = titles;
      this.values = values;
   }

   public final int getCount() {
      return this.titles[this.groupIndex].length;
   }

   public final Object getItem(int position) {
      return this.titles[this.groupIndex][position];
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // A row is inflated only when the list has none to recycle, and its holder is stored as the
      // tag so later binds skip findViewById.
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.listview_ele_2, null);
         ElementViewHolder newHolder = new ElementViewHolder(this, (byte)0);
         newHolder.title = (TextView)convertView.findViewById(R.id.listele2_tx01);
         newHolder.value = (TextView)convertView.findViewById(R.id.listele2_tx02);
         convertView.setTag(newHolder);
      }

      ElementViewHolder holder = (ElementViewHolder)convertView.getTag();
      // setTextSize(float) takes scaled pixels, so the stored sizes are divided by
      // AppState.density first.
      holder.title.setTextSize(AppState.titleTextSize / AppState.density);
      // -1 as an ARGB int is opaque white.
      holder.title.setTextColor(-1);
      holder.value.setTextSize(AppState.subTextSize / AppState.density);
      holder.value.setTextColor(-31998);
      holder.title.setText(this.titles[this.groupIndex][position]);
      holder.value.setText(this.values[this.groupIndex][position]);
      return convertView;
   }
}
