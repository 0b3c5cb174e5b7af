/*
 * Holds a row's label TextView so ItemListAdapter can reuse it instead of looking it up again.
 */
package com.elbero.batterybooster;

import android.widget.TextView;

public class ItemViewHolder extends com.f.a.a.d {

    private TextView labelView;

    public ItemViewHolder(TextView labelView) {
        this.labelView = labelView;
    }

    public TextView getLabelView() {
        return labelView;
    }
}
