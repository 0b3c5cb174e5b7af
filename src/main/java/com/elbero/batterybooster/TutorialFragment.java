/*
 * Shows the tutorial texts for the mode selected in MainActivity as an expandable list. loadTexts
 * picks a string array through mode_texts. showStep then formats each text, measures it in a
 * hidden text view and appends a ListItem, one text at a time, through posted runnables.
 * onCreateView sets up the list, the adapter and the click handling, and hides the ad banner when
 * the removeads preference is set.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public class TutorialFragment extends android.support.v4.app.Fragment {
    SharedPreferences prefs;
    private ArrayList<ListItem> items;
    private ItemListAdapter adapter;
    private TextView measureView;
    private SpannableString spannedText;
    private View rootView;

    private void loadTexts(final Context context) {
        int step = 0;
        TypedArray selectedTexts;
        // Each entry of mode_texts holds the resource id of a string array; selectedNavItem picks
        // the entry, and a missing entry yields id 0.
        selectedTexts = context.getResources().obtainTypedArray(R.array.mode_texts);
        showStep(context, context.getResources().getStringArray(selectedTexts.getResourceId(MainActivity.selectedNavItem, 0)), step);
        // Recycled right after reading, since showStep has already received the resolved strings.
        selectedTexts.recycle();
    }

    // Lays each text out in the hidden measuring view, then adds it to the list with the measured height
    private void showStep(final Context context, final String[] texts, final int step) {
        // Text before the first newline becomes the title, enlarged by 1.1 and raised as
        // superscript. With no newline, or one only at index 0, the title span is empty.
        int summaryStartIndex = 0;
        int summaryEndIndex;
        if (texts[step].indexOf("\n") > 0) {
            summaryStartIndex = texts[step].indexOf("\n", 0);
        }
        spannedText = new SpannableString(texts[step]);
        spannedText.setSpan(new RelativeSizeSpan(1.1f), 0, summaryStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText.setSpan(new SuperscriptSpan(), 0, summaryStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: "Title\nSummary\nMore" gets a title span of 0..5, and from the second newline
        // at 13 the rest is shrunk to 0.8. Without a second newline, nothing is shrunk.
        summaryEndIndex = texts[step].indexOf("\n", summaryStartIndex + 1);
        if (summaryEndIndex > summaryStartIndex)
            spannedText.setSpan(new RelativeSizeSpan(.8f), summaryEndIndex, texts[step].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        measureView.setText(spannedText);
        // The posted runnable reads the height on a later turn of the main thread instead of right
        // after setText. Steps run strictly one after another because they share measureView and
        // spannedText.
        measureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListItem item = new ListItem(spannedText);
                // Divider entries get the measured height plus 5 pixels for both values; other
                // entries get 40dp, and 20dp plus the measured height.
                if (spannedText.toString().startsWith("divider"))
                    item.a(measureView.getHeight() + 5, measureView.getHeight() + 5, false);
                else
                    item.a(MainFragment.dpToPx(40, context), MainFragment.dpToPx(20, context) + measureView.getHeight(), false);
                items.add(item);
                adapter.notifyDataSetChanged();
                if (step < texts.length - 1)
                    showStep(context, texts, step + 1);
            }
        }, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        prefs = getActivity().getSharedPreferences("prefs", 0);
        measureView = (TextView) rootView.findViewById(R.id.measureText);
        ListView list = (ListView) rootView.findViewById(R.id.list);
        items = new ArrayList<ListItem>();
        // Texts are loaded before the adapter exists. This works because items are only added from
        // runnables posted to the main thread, which run after onCreateView has assigned the
        // adapter.
        loadTexts(getActivity());
        adapter = new ItemListAdapter(getActivity(), R.layout.fragment_list_item, items);
        list.setAdapter(adapter);
        final com.f.a.a.a_2 expandManager = new com.f.a.a.a_2(true, 200, items, list, adapter, new com.f.a.a.b_2() {
            @Override
            public void a(int position) {
                ListItem item = items.get(position);
                // Swaps the row's icon between up and down according to item.f().
                item.setIconRes(item.f() ? R.drawable.up : R.drawable.down);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandManager.a(view, position);
            }
        });
        // Hides the StartApp banner when the removeads preference is set.
        if (prefs.getBoolean("removeads", false))
            ((Banner) rootView.findViewById(R.id.startAppBanner)).hideBanner();
        return rootView;
    }
}
