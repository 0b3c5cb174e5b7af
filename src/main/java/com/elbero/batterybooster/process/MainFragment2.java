/*
 * Drives the main screen: three buttons pick boost, hibernate or kill, showMode recolors the
 * wheels, fills the info texts from a string array and writes a summary into the circle, and the
 * main button hands appList and the chosen mode to ProcessController.performAction. Views and
 * state are static so other classes can call showLoading, loadApps, updateSummary and
 * resetProgressWheels without an instance; all of these except resetProgressWheels need bindViews
 * to have run first. A load cycle is showLoading, which clears loaded, followed by loadApps, which
 * sets it and reads its apps from AppListFragment.adapter.
 */
package com.elbero.batterybooster.process;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.batterybooster.MainActivity;
import com.elbero.batterybooster.R;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public class MainFragment2 extends android.support.v4.app.Fragment {

	private View rootView;
	public static ProgressWheel progressWheel1, progressWheel2, progressWheel3;
	static LinearLayout confirmLayout, infoLayout, settingsLayout, controlLayout, moreLayout, textsLayout;
	static TextView infoTitle1, infoText1, infoTitle2, infoText2, infoTitle3, infoText3, selectText, circleText,
			cardText1, cardText2, cardText3, cardText4, progressText3;
	static RelativeLayout progressLayout1, progressLayout2, progressLayout3;
	static ImageView progressImage1, progressImage2, progressImage3;
	public static Button boostButton, killButton, hibernateButton, mainButton, settingsButton;
	static ImageButton optionButton1, optionButton2, optionButton3, optionButton4, settingsBackButton;
	/**
	 * False from showLoading until loadApps; while it is false the mode buttons ignore clicks and
	 * the main button shows a Loading toast.
	 */
	public static Boolean loaded = false;
	/**
	 * 1 boost, 2 hibernate, 3 kill, as set by the button listeners and passed straight to
	 * performAction.
	 */
	private static int selectedMode = 1;
	/**
	 * Set only by loadApps; selectedCount is its size and totalSizeText its summed usage.
	 */
	static ArrayList<AppProcess> appList;
	static String totalSizeText;
	static int selectedCount = 0;
	private SharedPreferences prefs;

	/**
	 * Each call also resets the wheels and restarts them at 10, so switching mode restarts the
	 * wheel display.
	 */
	private static void applyColor(int color) {

		progressWheel1.setBarColor(color);
		progressWheel2.setBarColor(color);
		progressWheel3.setBarColor(color);

		infoTitle1.setTextColor(color);
		infoTitle2.setTextColor(color);
		infoTitle3.setTextColor(color);

		resetProgressWheels(true);
	}

	/**
	 * mode must be boost, hibernate or kill: any other value leaves info null and the info[0] read
	 * throws.
	 */
	private static void showMode(String mode, Context c) {

		String countSuffix = " user tasks, ";
		String countPrefix = " All ";
		// With one task the circle reads, for example, Boost then " 1 user task, 40 MB"; otherwise
		// " All 3 user tasks, 120 MB". A count of 0 reads All 0, but updateSummary then overwrites
		// the circle with the optimized message.
		if(selectedCount == 1){
			countSuffix = " user task, ";
			countPrefix = " ";
		}
		
		// All three mode buttons go back to white so that only the chosen one is highlighted
		// below.
		mainButton.setText("CONFIRM");
		boostButton.setTextColor(c.getResources().getColor(R.color.white));
		killButton.setTextColor(c.getResources().getColor(R.color.white));
		hibernateButton.setTextColor(c.getResources().getColor(R.color.white));

		String[] info = null;
		if (mode.equals("boost")) {
			applyColor(c.getResources().getColor(R.color.best_blue));
			info = c.getResources().getStringArray(R.array.boost);
			circleText.setText("Boost\n" + countPrefix  + selectedCount + countSuffix + totalSizeText);
			boostButton.setTextColor(c.getResources().getColor(R.color.light_blue));
			mainButton.setBackgroundResource(R.drawable.material_button_blue);
		} else if (mode.equals("hibernate")) {
			applyColor(c.getResources().getColor(R.color.green_light));
			info = c.getResources().getStringArray(R.array.hibernate);
			circleText.setText("Hibernate\n" + countPrefix + selectedCount + countSuffix + totalSizeText);
			hibernateButton.setTextColor(c.getResources().getColor(R.color.green_light));
			mainButton.setBackgroundResource(R.drawable.material_button_green);
		} else if (mode.equals("kill")) {
			applyColor(c.getResources().getColor(R.color.red));
			info = c.getResources().getStringArray(R.array.kill);
			circleText.setText("Kill\n" + countPrefix  + selectedCount + countSuffix + totalSizeText);
			killButton.setTextColor(c.getResources().getColor(R.color.red));
			mainButton.setBackgroundResource(R.drawable.material_button_red);
		}

		// Each mode's string array needs at least three entries; an empty third entry also blanks
		// the third title.
		infoText1.setText(info[0]);
		infoText2.setText(info[1]);
		infoText3.setText(info[2]);
		if (info[2].equals(""))
			infoTitle3.setText("");
		else
			infoTitle3.setText(c.getResources().getString(R.string.changes));
		
		
		// Runs last so that the zero-task case can replace the circle text written above.
		updateSummary();
	}
	
	/**
	 * Requires appList to be set. The running sum is an int and += casts each partial sum back to
	 * int, so any fractional usage is dropped step by step: 1.6 and 1.6 give 1 then 3, not 3.2.
	 */
	private static String computeTotalSize(){
		int size = 0;
		for(AppProcess p : appList){
			size += p.getMemoryUsage();
		}
		return size + " MB";
	}

	/**
	 * Needs rootView already inflated; it caches every view in the static fields and wires the
	 * click listeners.
	 */
	private void bindViews() {

		circleText = (TextView) rootView.findViewById(R.id.circleText);
		progressText3 = (TextView) rootView.findViewById(R.id.progres_text3);
		infoLayout = (LinearLayout) rootView.findViewById(R.id.infoLayout);
		controlLayout = (LinearLayout) rootView.findViewById(R.id.controlLayout);
		confirmLayout = (LinearLayout) rootView.findViewById(R.id.confirmLayout);
		textsLayout = (LinearLayout) rootView.findViewById(R.id.texts);
		progressWheel1 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel1);
		progressWheel2 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel2);
		progressWheel3 = (ProgressWheel) rootView.findViewById(R.id.progress_wheel3);
		progressImage1 = (ImageView) rootView.findViewById(R.id.progress_image1);
		progressImage2 = (ImageView) rootView.findViewById(R.id.progress_image2);
		progressImage3 = (ImageView) rootView.findViewById(R.id.progress_image3);
		progressLayout1 = (RelativeLayout) rootView.findViewById(R.id.progress_layout1);
		progressLayout2 = (RelativeLayout) rootView.findViewById(R.id.progress_layout2);
		progressLayout3 = (RelativeLayout) rootView.findViewById(R.id.progress_layout3);
		infoTitle1 = (TextView) rootView.findViewById(R.id.text1title);
		infoTitle2 = (TextView) rootView.findViewById(R.id.text2title);
		infoTitle3 = (TextView) rootView.findViewById(R.id.text3title);
		infoText1 = (TextView) rootView.findViewById(R.id.text1);
		infoText2 = (TextView) rootView.findViewById(R.id.text2);
		infoText3 = (TextView) rootView.findViewById(R.id.text3);
		selectText = (TextView) rootView.findViewById(R.id.selectText);
		cardText1 = (TextView) rootView.findViewById(R.id.cText1);
		cardText2 = (TextView) rootView.findViewById(R.id.cText2);
		cardText3 = (TextView) rootView.findViewById(R.id.cText3);
		cardText4 = (TextView) rootView.findViewById(R.id.cText4);
		optionButton1 = (ImageButton) rootView.findViewById(R.id.button1);
		optionButton2 = (ImageButton) rootView.findViewById(R.id.button2);
		optionButton3 = (ImageButton) rootView.findViewById(R.id.button3);
		optionButton4 = (ImageButton) rootView.findViewById(R.id.button4);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.moreLay);
		settingsLayout = (LinearLayout) rootView.findViewById(R.id.settingsLayout);
		boostButton = (Button) rootView.findViewById(R.id.btnBoost);
		killButton = (Button) rootView.findViewById(R.id.btnKill);
		hibernateButton = (Button) rootView.findViewById(R.id.btnHiber);
		mainButton = (Button) rootView.findViewById(R.id.mainButton);
		settingsButton = (Button) rootView.findViewById(R.id.settingsButton);
		settingsBackButton = (ImageButton) rootView.findViewById(R.id.settingsBack);

		boostButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before loadApps are ignored; selectedMode is updated only after showMode
				// returns.
				if (loaded) {
					showMode("boost", getActivity());
					selectedMode = 1;
				}
			}
		});

		hibernateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loaded) {
					showMode("hibernate", getActivity());
					selectedMode = 2;
				}
			}
		});

		killButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loaded) {
					showMode("kill", getActivity());
					selectedMode = 3;
				}
			}
		});

		mainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
				// Hibernate needs the pro preference; without it the pro dialog shows, even while
				// loading.
				if (selectedMode == 2 && !prefs.getBoolean("pro", false))
					MainActivity.showProDialog();
				else {
					// The !loaded branch is tested before appList.size(), so while appList is
					// still null before the first load the Loading toast shows instead of an
					// exception.
					if (appList != null && appList.size() > 0  && loaded){
						ProcessController.performAction(getActivity(), selectedMode, appList);
					}else if(!loaded){
						Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
					}else if(appList.size() == 0){
						Toast.makeText(getActivity(), "No user tasks running...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSettings(getActivity());
			}
		});
		
		
		settingsBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSettings(getActivity());
			}
		});
	}
	


	
	private static void showSettings(Context context){
		// Starts the slide-up and makes the panel visible at once so the animation can be seen.
		Animation slideUp = AnimationUtils.loadAnimation(context,R.anim.bottom_up_total);
		settingsLayout.startAnimation(slideUp);
		settingsLayout.setVisibility(View.VISIBLE);
	}
	
	private static void hideSettings(Context context){
		Animation slideDown = AnimationUtils.loadAnimation(context,R.anim.up_bottom_total);
		settingsLayout.startAnimation(slideDown);
		
		// The panel is hidden only when the slide-down ends, so it stays visible while it animates
		// out.
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				settingsLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Null checks let this run before bindViews. When restart is true, each wheel restarts at a
	 * progress of 10.
	 */
	public static void resetProgressWheels(boolean restart) {

		if (progressWheel1 != null)
			progressWheel1.reset();
		if (progressWheel2 != null)
			progressWheel2.reset();
		if (progressWheel3 != null)
			progressWheel3.reset();
		if (restart) {
			if (progressWheel1 != null)
				progressWheel1.setProgress(10.f);
			if (progressWheel2 != null)
				progressWheel2.setProgress(10.f);
			if (progressWheel3 != null)
				progressWheel3.setProgress(10.f);
		}
	}

	public static void showLoading() {

		// Clearing loaded first makes the mode buttons ignore clicks until loadApps runs.
		loaded = false;
		
		resetProgressWheels(false);

		circleText.setText("Loading...");

		// Only the first slot shows during loading, with its icon cleared.
		progressLayout1.setVisibility(View.VISIBLE);
		progressLayout2.setVisibility(View.GONE);
		progressLayout3.setVisibility(View.GONE);
		progressImage1.setImageBitmap(null);
	}

	public static void loadApps(Context c) {

		loaded = true;
		// AppListFragment.setAppAdapter must have run already, or adapter is null here.
		appList = AppListFragment.adapter.getRemovableItems();
		selectedCount = appList.size();
		// Count and total are set before showMode because its circle text uses both.
		totalSizeText = computeTotalSize();
		showMode("boost", c);
		// Reset to boost to match the mode just shown.
		selectedMode = 1;
	}

	/**
	 * Needs appList set and the views bound; slot 1's visibility is left as it was.
	 */
	public static void updateSummary() {

		progressLayout2.setVisibility(View.GONE);
		progressLayout3.setVisibility(View.GONE);
		progressImage3.setVisibility(View.VISIBLE);
		progressText3.setVisibility(View.INVISIBLE);

		// Slots by count: 0 shows the tick in slot 1; 1 shows slot 1 only; 2 adds slot 2; 3 adds
		// slot 3 with its icon; more replaces slot 3's icon with a count, so 5 apps show two icons
		// and +3.
		if (selectedCount == 0) {
			circleText.setText("100% optimized\nNo user tasks running...");
			progressImage1.setImageResource(R.drawable.tick);
		} else if (selectedCount == 1) {

		} else if (selectedCount == 2) {
			progressLayout2.setVisibility(View.VISIBLE);
		} else if (selectedCount == 3) {
			progressLayout2.setVisibility(View.VISIBLE);
			progressLayout3.setVisibility(View.VISIBLE);
		} else {
			progressLayout2.setVisibility(View.VISIBLE);
			progressLayout3.setVisibility(View.VISIBLE);
			progressImage3.setVisibility(View.INVISIBLE);
			progressText3.setVisibility(View.VISIBLE);
			progressText3.setText("+" + (selectedCount - 2));
		}

		// Sets icons for the first three apps only; with no apps the loop does nothing and the
		// tick set above stays. With four or more apps the third icon is still set, though it is
		// hidden.
		int i = 0;
		for (AppProcess ap : appList) {

			if (i == 0)
				progressImage1.setImageDrawable(ap.getIcon());
			else if (i == 1)
				progressImage2.setImageDrawable(ap.getIcon());
			else if (i == 2)
				progressImage3.setImageDrawable(ap.getIcon());

			i++;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// bindViews must follow inflation because it reads rootView, and ProcessViewHelper
		// receives the same root after it.
		rootView = inflater.inflate(R.layout.main_fragment, null);
		bindViews();
		ProcessViewHelper.initViews(getActivity(), rootView);

		
		prefs = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		// The banner is hidden only when removeads is true, and the preference is read once per
		// view creation.
		if(prefs.getBoolean("removeads", false)){
			Banner startAppBanner = (Banner) rootView.findViewById(R.id.startAppBanner);
			startAppBanner.hideBanner();
		}
		return rootView;
	}
}
