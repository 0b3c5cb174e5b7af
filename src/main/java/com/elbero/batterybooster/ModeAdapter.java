/*
 * Shows each string of a list in its own row inflated from the given layout, with the row's text
 * view set to a font loaded from the app's assets.
 */
package com.elbero.batterybooster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ModeAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutResId;
    ArrayList<String> items;

    public ModeAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused; the context is
        // cast to Activity, so the adapter must be built with an Activity context.
        View row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
        TextView tv = (TextView) row.findViewById(R.id.text);
        // The typeface is loaded from the asset file again for every row shown.
        Typeface myfont = Typeface.createFromAsset(context.getAssets(), "windows_command_prompt.ttf");
        tv.setTypeface(myfont);
        tv.setText(items.get(position));
        return row;
    }
}
