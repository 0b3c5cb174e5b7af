/*
 * Binds ListItem rows to two layouts: a divider layout for items whose title starts with "divider"
 * and the normal layout otherwise. getView creates an ItemViewHolder on first inflation and keeps
 * it as the view tag for reuse. On every bind it sets layout params with height item.d() on
 * viewHolder.b(), fills the text and icon, then passes the holder to item.a.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListAdapter extends ArrayAdapter<ListItem> {
    /**
     * This is the same list given to super, so additions to it show up after notifyDataSetChanged.
     */
    private ArrayList<ListItem> items;
    private Context context; 
    
    public ItemListAdapter(Context context, int textViewResourceId,
            ArrayList<ListItem> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }
    /**
     * Divider rows and normal rows are two view types, so a recycled view always has its row's
     * layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same prefix test as getView so that a recycled view always has its row's
        // layout.
        return items.get(position).getTitle().toString().startsWith("divider") ? 1 : 0;
    }

    /**
     * Divider rows are chosen by a "divider" title prefix; the layout is picked when inflating.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemViewHolder viewHolder = null;
        ListItem item = items.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(item.getTitle().toString().startsWith("divider")){
            	v = vi.inflate(R.layout.fragment_list_item_divider, null);
            } else {
            	v = vi.inflate(R.layout.fragment_list_item, null);
            }
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.text_wrap);
            viewHolder = new ItemViewHolder((TextView) v.findViewById(R.id.text));
            // Called only on fresh inflation; recycled views reuse the holder from the tag set at
            // the end of getView.
            viewHolder.a(wrap);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Width fills the parent and height comes from item.d(). It is reapplied on every bind
        // because a recycled view may come from a row of another height.
        viewHolder.b().setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.d()));
        if (!item.getTitle().toString().startsWith("divider")) {
        	viewHolder.getLabelView().setText(item.getTitle());
        	// Normal rows show the item's current icon at the left; divider rows get no icon.
        	viewHolder.getLabelView().setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        } else {
        	// Removes every "divider" occurrence from the title, so "dividerExtra" shows as
        	// "Extra".
        	viewHolder.getLabelView().setText(item.getTitle().toString().replace("divider", ""));
        }
        v.setTag(viewHolder);
        item.a(viewHolder);
        return v;
    }
}
