/*
 * Builds the screen for the chosen mode: a bar graph, an activate button and an expandable list of
 * that mode's texts. The button starts a purchase for a locked paid mode (indexes 6 to 8), or
 * confirms and then launches MovieScreen with the mode number. List rows are added one posted step
 * at a time: each text is set into measureText, and its height is read to size the row before it
 * is appended and the adapter refreshed. Graph percentages are applied 200 ms after the view is
 * created.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.BarGraph;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public class MainFragment extends android.support.v4.app.Fragment {

	private BarGraph graph;
	private View rootView;
	private TextView measureText;
	private ItemListAdapter adapter;
	private ArrayList<ListItem> items;
	private SharedPreferences prefs;
	public static Button activateButton;
	private SpannableString message;
	/**
	 * Kept as a field so the button listeners inside the dialog can dismiss the dialog they belong
	 * to.
	 */
	me.drakeet.materialdialog.MaterialDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_main, container, false);

		setHasOptionsMenu(true);
		// This is the same "prefs" store the other classes read for unlock flags and saved
		// settings.
		prefs = getActivity().getSharedPreferences("prefs", 0);

		graph = (BarGraph) rootView.findViewById(R.id.bargraph);
		graph.setBars(GraphBars.createGraphBars(getActivity()));

		activateButton = (Button) rootView.findViewById(R.id.activate);
		measureText = (TextView) rootView.findViewById(R.id.measureText);

		if (prefs.getBoolean("removeads", false)) {
			Banner bannerTop = (Banner) rootView
					.findViewById(R.id.startAppBanner);
			bannerTop.hideBanner();
		}

		activateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Nav item numbers run one ahead of these indexes, so nav item 7 gives index 6.
				int index = MainActivity.selectedNavItem - 1;

				// A locked mode goes to purchase; once its pref flag is true, the same index falls
				// through to the confirm dialog.
				if (index == 6 && !prefs.getBoolean("bigspeed", false)) {

					if (MainActivity.billingHelper.d()) {
						MainActivity.billingHelper.a(getActivity(),
								"com.elbero.batterybooster.speed");
					} else {
						// When the billing check fails, only this toast is shown and nothing is
						// bought or started.
						Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
					}

				} else if (index == 7 && !prefs.getBoolean("bigbattery", false)) {

					if (MainActivity.billingHelper.d()) {
						MainActivity.billingHelper.a(getActivity(),
								"com.elbero.batterybooster.battery");
					} else {
						Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
					}

				} else if (index == 8 && !prefs.getBoolean("bigstability", false)) {

					if (MainActivity.billingHelper.d()) {
						MainActivity.billingHelper.a(getActivity(),
								"com.elbero.batterybooster.stability");
					} else {
						Toast.makeText(getActivity(), "Try it later or update Google Play Services", Toast.LENGTH_LONG).show();
					}
				} else {

					dialog = new me.drakeet.materialdialog.MaterialDialog(getActivity())
						.setTitle(getActivity().getResources().getString(R.string.cont))
						.setMessage(getActivity().getResources().getString(R.string.setting))
						.setPositiveButton(getActivity().getResources().getString(R.string.yes),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
						            Intent intent = new Intent(getActivity(), MovieScreen.class);
						            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
						            // Sends the raw nav item number as a string, not the reduced
						            // index.
						            intent.putExtra("mode", "" + MainActivity.selectedNavItem);
						            getActivity().startActivity(intent);
									dialog.dismiss();
								}
						}).setNegativeButton(getActivity().getResources().getString(R.string.no),
								new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
						});
	
					dialog.show();
				}

			}
		});

		int index = MainActivity.selectedNavItem - 1;

		// These color groups match ModeListAdapter's row colors. Index 2 or 6 is nav item 3 or 7,
		// which is light blue in both places; 3 or 7 is green; the rest are purple red.
		if (index == 2 || index == 6) {
			activateButton.setBackgroundColor(getResources().getColor(R.color.light_blue));
		} else if (index == 3 || index == 7) {
			activateButton
					.setBackgroundColor(getResources().getColor(R.color.green_light));
		} else {
			activateButton.setBackgroundColor(getResources().getColor(R.color.purple_red));
		}

		// Paid modes that are not unlocked yet show the unlock text
		if (index == 6 && !prefs.getBoolean("bigspeed", false)) {
			activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
		} else if (index == 7 && !prefs.getBoolean("bigbattery", false)) {
			activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
		} else if (index == 8 && !prefs.getBoolean("bigstability", false)) {
			activateButton.setText(getActivity().getResources().getString(R.string.unlock_mode));
		}

		ListView list = (ListView) rootView.findViewById(R.id.list);

		// init list items
		items = new ArrayList<ListItem>();
		// The texts are added by posted runnables, so the list starts empty when the adapter is
		// attached and fills in afterwards.
		showModeTexts(getActivity());

		adapter = new ItemListAdapter(getActivity(), R.layout.fragment_list_item, items);
		list.setAdapter(adapter);

		final com.f.a.a.a_2 expandManager = new com.f.a.a.a_2(true, 200, items, list, adapter, new com.f.a.a.b_2() {
			@Override
			public void a(int position) {
				ListItem item = items.get(position);
				// The icon becomes up when item.f() is true and down otherwise.
				item.setIconRes(item.f() ? R.drawable.up : R.drawable.down);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expandManager.a(view, position);
			}
		});

		rootView.postDelayed(new Runnable() {

			@Override
			public void run() {
					// getActivity() is read when the runnable fires 200 ms later, and the raw nav
					// item number is passed.
					GraphBars.applyPercents(MainActivity.selectedNavItem, 1000,
							graph, getActivity(), false);
			}
		}, 200);

		return rootView;
	}

	private void showModeTexts(Context context) {

		TypedArray messages = context.getResources().obtainTypedArray(
				R.array.mode_texts);

		// The typed array is indexed by the raw nav item number. An entry that is not a resource
		// gives 0, and then no texts are shown.
		int id = messages.getResourceId(MainActivity.selectedNavItem, 0);

		if (id > 0) {
			showMessageSequence(context, context.getResources().getStringArray(id), 0);
		}

		// A TypedArray must be recycled once read; this runs whether or not a text array was
		// found.
		messages.recycle();
	}

	public static int dpToPx(int dp, Context context) {
		// Rounds to the nearest pixel: 40 dp at density 1.5 gives 60 + 0.5, which truncates to 60.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void showMessageSequence(final Context context, final String[] messages,
			final int index) {

		// fline ends the first line. It stays 0 when there is no newline after position 0, which
		// leaves the heading spans empty.
		int fline = 0;
		
		if (messages[index].indexOf("\n") > 0) {
			fline = messages[index].indexOf("\n", fline);
		}
		
		message = new SpannableString(messages[index]);
		
		message.setSpan(new RelativeSizeSpan(1.1f), 0, fline, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.setSpan(new SuperscriptSpan(), 0, fline, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Text from the second newline to the end is shrunk to 0.85. For "Title\nBody\nNote",
		// fline is 5 and sline is 10, so "\nNote" gets the smaller size.
		int sline = messages[index].indexOf("\n", fline+1);
		
		if (sline > fline) {
			message.setSpan(new RelativeSizeSpan(0.85f), sline, messages[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		int warnpos = messages[index].indexOf("Warning", 0);
		
		// Everything from the first "Warning" to the end turns red; an occurrence at position 0
		// fails the > 0 test and stays uncolored.
		if (warnpos > 0) {
			message.setSpan(new ForegroundColorSpan(Color.RED), warnpos, messages[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		measureText.setText(message);
		
		measureText.postDelayed(new Runnable() {
			public void run() {

				// message is a field that each call replaces. This step reads it before the
				// recursive call below replaces it, so each row keeps its own text.
				ListItem item = new ListItem(message);

				// The row size is set from 40 dp, plus 20 dp added to the height measureText
				// reports when this runnable runs.
				item.a(dpToPx(40, context), dpToPx(20, context) + measureText
						.getHeight(), false);
				items.add(item);

				adapter.notifyDataSetChanged();

				// Each step schedules only the next one, so rows are appended in array order.
				if (index < messages.length - 1) {
					showMessageSequence(context, messages, index + 1);
				}
			}
		}, 0);
	}
}
