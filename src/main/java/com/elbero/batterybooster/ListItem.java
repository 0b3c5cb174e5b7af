/*
 * Row model for ItemListAdapter: a styled title, plus an icon resource that starts as the down
 * arrow and is switched to up or down by MainFragment's expand callback.
 */
package com.elbero.batterybooster;

import android.text.SpannableString;

public class ListItem extends com.f.a.a.c {
    private SpannableString title;
    private int iconRes;

    public ListItem(SpannableString title) {
        this.title = title;
        this.iconRes = R.drawable.down;
    }

    public int getIconRes() {
        return iconRes;
    }

    public SpannableString getTitle() {
        return title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
