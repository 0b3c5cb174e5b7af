/*
 * Hosts the app list: on view creation it finds the ListView and SwipeRefreshLayout, starts a
 * ProcessLoadTask at once and again on each swipe, and hides the banner when the removeads
 * preference is true. The static listView, adapter and swipeRefresh are shared with other classes,
 * and setAppAdapter only works once onCreateView has set listView.
 */
package com.elbero.batterybooster.process;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public class AppListFragment extends android.support.v4.app.Fragment {
	private View rootView;
	private SharedPreferences prefs;

	private static ListView listView;
	/**
	 * Public and static so other classes read the current adapter; MainFragment2.loadApps takes
	 * its removable items from here, so this must be set before that runs.
	 */
	public static ProcessListAdapter adapter;
	public static SwipeRefreshLayout swipeRefresh;

	/**
	 * Builds a fresh adapter over data on each call rather than updating the old one; listView
	 * must already be set by onCreateView, or setAdapter is called on null and throws.
	 */
	public static void setAppAdapter(Context c, ArrayList<AppProcess> data) {
		AppListFragment.adapter = new ProcessListAdapter(c, com.elbero.batterybooster.R.layout.main_item, data, false);
		AppListFragment.listView.setAdapter(AppListFragment.adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.elbero.batterybooster.R.layout.fragment, null);
		listView = (ListView) rootView.findViewById(com.elbero.batterybooster.R.id.list);
		// A one-line footer in 5-unit text adds a small gap below the last row; the third argument
		// adds it as selectable.
		TextView footer = new TextView(this.getActivity());
		footer.setLines(1);
		footer.setTextSize(5.f);
		listView.addFooterView(footer, null, true);
		
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(com.elbero.batterybooster.R.id.swipe_container);
		swipeRefresh.setColorSchemeColors(getResources().getColor(com.elbero.batterybooster.R.color.best_blue),
				getResources().getColor(com.elbero.batterybooster.R.color.green_light),
				getResources().getColor(com.elbero.batterybooster.R.color.best_blue),
				getResources().getColor(com.elbero.batterybooster.R.color.red));
		
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Turns the spinner on explicitly before the reload task starts.
				swipeRefresh.setRefreshing(true);
				new ProcessLoadTask(AppListFragment.this.getActivity()).execute("");
			}
		});
		
		// A load starts on every onCreateView, so recreating the view also reloads the list.
		new ProcessLoadTask(this.getActivity()).execute("");

		prefs = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		if(prefs.getBoolean("removeads", false)){
			Banner startAppBanner = (Banner) rootView.findViewById(com.elbero.batterybooster.R.id.startAppBanner);
			startAppBanner.hideBanner();
		}
		
		return rootView;
	}
}
