/*
 * Shows the process list inside a swipe-to-refresh container and starts an AppLoadTask both when
 * the view is created and on each swipe. The ListView and adapter are static, so updateList can
 * swap in new items without holding a fragment instance. updateList only works after onCreateView
 * has assigned listView. ProcessController reads the static adapter to find selected items when
 * MainActivity.protectMode is true.
 */
package com.elbero.batterybooster.process;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elbero.batterybooster.R;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public class MainFragment extends Fragment {
	private View rootView;
	public static ProcessListAdapter adapter;
	private static ListView listView;
	public static SwipeRefreshLayout refreshLayout;
	SharedPreferences prefs;
	boolean adsRemoved = false;

	/**
	 * Builds a fresh adapter with the main_item layout and the fixed true flag on every call, and
	 * publishes it through the static field, so readers always get the latest items.
	 */
	public static void updateList(Context context, ArrayList<AppProcess> apps) {
		adapter = new ProcessListAdapter(context, R.layout.main_item, apps, true);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		// An empty one-line TextView with 5sp text adds a thin blank row after the last item.
		TextView footer = new TextView(getActivity());
		footer.setLines(1);
		footer.setTextSize(5);
		listView.addFooterView(footer, null, true);
		new AppLoadTask(getActivity()).execute(new String[] { "" });
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.best_blue), getResources().getColor(R.color.green_light), getResources().getColor(R.color.best_blue), getResources().getColor(R.color.red));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Keeps the spinner showing while the new load task runs.
				refreshLayout.setRefreshing(true);
				new AppLoadTask(getActivity()).execute(new String[] { "" });
			}
		});

		// The "removeads" flag in the private "prefs" file defaults to false, which leaves the
		// banner visible. ProcessController reads the same file and key.
		prefs = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		adsRemoved = prefs.getBoolean("removeads", false);
		if (adsRemoved) {
			((Banner) rootView.findViewById(R.id.startAppBanner)).hideBanner();
		}
		return rootView;
	}
}
