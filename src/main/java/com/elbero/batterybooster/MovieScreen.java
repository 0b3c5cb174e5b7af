/*
 * Full-screen activity that applies a chosen boost mode while showing device information like a
 * console, then waits for confirmation. onCreate turns the "mode" extra into a number and a mode
 * name, builds three stages from cpuinfo, memory info and running services, and starts loadItems.
 * Stage 0 also schedules applyMode. loadItems and showItem chain Handler posts stage by stage
 * until finished is set. The button then saves the mode as "active", which BootService reads, and
 * either offers a reboot or updates widgets, may show ads and closes.
 */
package com.elbero.batterybooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.android.gms.ads.c_2;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MovieScreen extends Activity{
	
	ArrayList<TutorialItem> items;
	ArrayAdapter<String> adapter;
	Button actionButton;
	/**
	 * Set only after the last stage's pause ends; the button does nothing until then.
	 */
	private boolean finished;
	TextView titleView;
	/**
	 * Static, so it is shared by every instance and outlives one. applyMode reads it from a posted
	 * task, so it must be set before loadItems runs.
	 */
	private static String mode="";
	SharedPreferences prefs;
	MaterialDialog dialog = null;
	
	/**
	 * Back does nothing, so the screen can only be left through the button or the reboot dialog.
	 */
	@Override
	public void onBackPressed() {} 

	/**
	 * Keeps the chosen mode under the key onCreate reads, so a recreated screen applies it again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mode", getIntent().getStringExtra("mode"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_screen);
		prefs = this.getSharedPreferences("prefs", 0);
		
		// The stages take at least 9 s (three 3000 ms pauses), so the screen is kept awake
		// meanwhile.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MovieScreenCustomListView listview = (MovieScreenCustomListView) findViewById(R.id.lv);
		adapter = new ModeAdapter(this, R.layout.movie_screen_list_item, new ArrayList<String>());
		actionButton= (Button) findViewById(R.id.button);
		finished=false;
		titleView    = (TextView) findViewById(R.id.title);
		
		Typeface myTypeFace = Typeface.createFromAsset(getAssets(), "windows_command_prompt.ttf");
		titleView.setTypeface(myTypeFace);
		
		listview.setAdapter(adapter);
		listview.setClickable(false);
		String    selectedMode;
		// Stays 0 when the extra is missing or not a number, because parseInt(null) also throws
		// NumberFormatException, and 0 takes the stock branch.
		int mode=0;
	    // Admob Interstitial Ad
		c_2 adRequest = new c_2.a_2().a();
	    MainActivity.interstitialAd.a(adRequest);
		if (savedInstanceState == null) {
		      Bundle extras = getIntent().getExtras();
		      if(extras == null) {
		          selectedMode= null;
		      } else {
		          selectedMode= extras.getString("mode");
		      }
		} else {
		          selectedMode= (String) savedInstanceState.getSerializable("mode");
		}
		try{
			mode=Integer.parseInt(selectedMode);
			// Only a parsed number updates selectedNavItem, which the button later saves as the
			// active mode.
			MainActivity.selectedNavItem=mode; 
		}catch(NumberFormatException nfe){};
		String[] info=null;
		 // These numbers match BootService's branches. Anything else, including 0, shows the
		 // stability text but applies stock.
		 if(mode==3 || mode==7){
			 info=getResources().getStringArray(R.array.speed_movie);
			 this.mode="bigspeed";
		 }
		 else if(mode==4 || mode==8){
			 info=getResources().getStringArray(R.array.battery_movie);
			 this.mode="bigbattery";
		 }
		 else if(mode==9){
			 info=getResources().getStringArray(R.array.stability_movie);
			 this.mode="bigstability";
		 }else{
			 info=getResources().getStringArray(R.array.stability_movie);
			 this.mode="stock";
		 }
		 items = new ArrayList<TutorialItem>();
	     // The string array needs at least six entries: a summary, then a title, for each of the
	     // three stages.
	     items.add(new TutorialItem(readCpuInfo().split("[\n]"),info[0],info[1]));
	     items.add(new TutorialItem(readMemInfo(this).split("[\n]"),info[2],info[3]));
		 items.add(new TutorialItem(listRunningServices().split("[\n]"),info[4],info[5]));
		 adapter.clear();
		
		 // Only this first call passes a context, so applyMode is scheduled exactly once.
		 loadItems(items.get(0),0,0, this);
	     actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(finished) {

					// commit writes synchronously, so the mode is on disk before a reboot can be
					// started.
					MainActivity.activeItem = MainActivity.selectedNavItem;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("active", MainActivity.selectedNavItem);
					editor.commit();

					// When both checks pass, a reboot is offered; otherwise the screen closes
					// right away.
					if (com.g.a.a_2.b() && com.g.a.a_2.c()) {
						showRebootDialog(MovieScreen.this);
					} else {
						if (MainActivity.appContext != null) {
							Handler h = new Handler();
							h.postDelayed(createExitTask(), 500);
						}
						MovieScreen.updateWidgets(MovieScreen.this);

						// Ads are shown only when none of these four flags is set.
						if (!prefs.getBoolean("bigspeed", false) && !prefs.getBoolean("bigbattery", false)
								&& !prefs.getBoolean("bigstability", false) && !prefs.getBoolean("removeads", false)) {
							StartAppAd.showAd(getApplicationContext());
							if (MainActivity.interstitialAd.a()) {
								MainActivity.interstitialAd.b();
							}
						}
						finish();
					}
				}
			}
		});
		
	}
	/**
	 * Shows the stage summary, then after 3000 ms either starts the next stage (0 to 1, 1 to 2)
	 * or, after stage 2, sets finished and shows the success text.
	 */
	private void showItem(TutorialItem item,final int pos){
		titleView.setText(item.summary);
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	      public void run() {
	    	  if(pos<2){
	    		  loadItems(items.get(pos+1),0,pos+1, null);
	    	  }else{
	    		  finished=true;
	    		  titleView.setText(getResources().getString(R.string.success));
	    	  }
	      }  
	    }, 3000); 
	}
	/**
	 * ShellRunner catches its own failures, so the result is the text read, possibly empty, never
	 * null.
	 */
	private static String readCpuInfo(){
		ShellRunner cmd=new ShellRunner();
        String result=null;
		String[] args = new String[] { "/system/bin/cat", "/proc/cpuinfo" };
		try {
			result=cmd.run(args, "/system/bin/");
            Log.i("result", "result="+result);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Adds two lines per 1 ms tick, recursing until no line remains or pos reaches 50, so 50
	 * lines at most per stage.
	 */
	private void loadItems(final TutorialItem item,final int pos,final int stage,Context context){
		titleView.setText(item.title);
		// Only stage 0's first call carries a context, so applyMode runs 300 ms after the console
		// starts.
		if(stage==0&&context!=null){
			applyMode(context);
		}
	    	  Handler handler = new Handler();
		      handler.postDelayed(new Runnable() {
		         public void run() {
		        	 // A last odd line is added alone.
		        	 if(pos<item.lines.length  && pos < 50){
		        		adapter.add(item.lines[pos]);
		        		if(pos+1<item.lines.length)
		        			adapter.add(item.lines[pos+1]);
		        		 loadItems(item,pos+2,stage,null);  
		        		 
		        	 }else{
		        		 showItem(item,stage);
		        	 }
		         } 
		      }, 1);  
	}
	/**
	 * Available memory is shown twice, shifted by 10 and by 20 bits; 2147483648 bytes gives
	 * 2097152k and 2048M. The /proc/meminfo text follows after a blank line.
	 */
	private static String readMemInfo(Context context){
        StringBuffer sb = new StringBuffer();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        sb.append("\nTotal Available Memory :").append(mi.availMem >> 10).append("k");
        sb.append("\nTotal Available Memory :").append(mi.availMem >> 20).append("M");
        sb.append("\nIn low memory situation:").append(mi.lowMemory);
        
        CommandRunner cmd=new CommandRunner();
        String result=null;
		String[] args = new String[] { "/system/bin/cat", "/proc/meminfo" };
		try {
			result=cmd.run(args, "/system/bin/");
		} catch (IOException ex) {
			 Log.i("fetch_process_info","ex="+ex.toString());
		}
		return sb.toString()+"\n\n"+result;
    }
	/**
	 * i runs from 0 through 50 inclusive, so up to 51 service class names are listed, one per
	 * line.
	 */
	private String listRunningServices(){
	     ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	     Iterator<ActivityManager.RunningServiceInfo> iterator =  manager.getRunningServices(Integer.MAX_VALUE).iterator();
	     int i=0;
	     String text="";
	     while(i<=50&&iterator.hasNext()){
	         ActivityManager.RunningServiceInfo service = iterator.next();
	             text += service.service.getClassName() + "\n";
	         i++;
	     }
	     return text;
	     
	}
	/**
	 * Uses MainActivity's static drawer, so callers post it only when MainActivity.appContext is
	 * non-null.
	 */
	private Runnable createExitTask() {
        return new Runnable() {
            public void run() {
                MainActivity.drawerLayout.openDrawer(Gravity.LEFT);}
        };
    }

	/**
	 * Unlike BootService, these calls run on the main thread. bigspeed and bigbattery use the heap
	 * tweak of the same name, while bigstability and the fallback use "stock". Only the fallback
	 * restores the stock governor and leaves background apps running.
	 */
	private void applyMode(final Context context) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mode.equals("bigspeed")) {
					CpuGovernor.setPerformanceGovernor(context);
					HeapSizeTweak.applyHeapTweak(context, "bigspeed");
					BackgroundAppKiller.forceStopBackgroundApps(context);
				} else if (mode.equals("bigbattery")) {
					CpuGovernor.applyPreferredGovernor(context);
					HeapSizeTweak.applyHeapTweak(context, "bigbattery");
					BackgroundAppKiller.forceStopBackgroundApps(context);
				} else if (mode.equals("bigstability")) {
					CpuGovernor.applyAdvancedGovernor(context);
					HeapSizeTweak.applyHeapTweak(context, "stock");
					BackgroundAppKiller.forceStopBackgroundApps(context);
				} else {
					CpuGovernor.restoreStockGovernor(context);
					HeapSizeTweak.applyHeapTweak(context, "stock");
				}
			}
		}, 300);
	}

	/**
	 * Yes runs su -c reboot and waits for it, ignores any failure and closes the dialog. No
	 * follows the same exit path as the button's non-reboot branch, but without the ads.
	 */
	private void showRebootDialog(final Context c) {
		dialog = new MaterialDialog(c)
				.setTitle(c.getResources().getString(R.string.r_title))
				.setMessage(c.getResources().getString(R.string.r_text))
				.setPositiveButton(c.getResources().getString(R.string.r_yes_dia), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot"});
							proc.waitFor();
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				})

				.setNegativeButton(c.getResources().getString(R.string.r_no_dia), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (MainActivity.appContext != null) {
							Handler h = new Handler();
							h.postDelayed(createExitTask(), 500);
						}
						updateWidgets(MovieScreen.this);
						finish();
					}
				});
		dialog.show();

	}

	/**
	 * Sends ACTION_APPWIDGET_UPDATE to ModeWidget with the ids of every placed instance, or an
	 * empty array when none is placed.
	 */
	public static void updateWidgets(Activity context)
	{
	        Intent intent = new Intent(context, ModeWidget.class);
	        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        int[] ids = AppWidgetManager.getInstance(context.getApplication())
	                .getAppWidgetIds(new ComponentName(context.getApplication(), ModeWidget.class));
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        context.sendBroadcast(intent);
	}
}
