/*
 * Caches the two TextViews of one list row so that ElementListAdapter.getView can rebind a
 * recycled row without looking the views up again.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

final class ElementViewHolder {

   final ElementListAdapter adapter;
   TextView title;
   TextView value;


   private ElementViewHolder(ElementListAdapter adapter) {
      this.adapter = adapter;
   }

   ElementViewHolder(ElementListAdapter adapter, byte unused) {
      this(adapter);
   }
}
