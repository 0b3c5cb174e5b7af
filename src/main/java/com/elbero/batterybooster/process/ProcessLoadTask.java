/*
 * Collects running processes off the UI thread and turns each into an AppProcess with label, PSS
 * memory, icon, system flag, importance, thread priority, pid and a recently-boosted flag. It then
 * regroups them into background, service and other sections, each headed by a "my_divider" entry
 * and sorted by memory, largest first. On the UI thread, onPreExecute starts the loading
 * indicators and onPostExecute hands the list to AppListFragment and refreshes MainFragment2. The
 * activity manager and context are static and replaced by each new task's constructor.
 */
package com.elbero.batterybooster.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProcessLoadTask extends AsyncTask<String, Void, String> {

	/**
	 * Static, so constructing another task swaps the manager used by any task still running.
	 */
	private static ActivityManager _activityManager = null;
	private PackageManager _packageManager = null;
	private ArrayList<AppProcess> _processes;
	private static Context appContext;

	public ProcessLoadTask(Context context) {
		_activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		_packageManager = context.getPackageManager();
		appContext = context;
	}

	/**
	 * getTotalPss reports kilobytes, so 20480 becomes 20.0 MB.
	 */
	private double getProcessPssMb(int pid) {
		int[] pids = new int[1];
		pids[0] = pid;
		android.os.Debug.MemoryInfo[] memoryInfoArray = _activityManager
				.getProcessMemoryInfo(pids);
		double pss = memoryInfoArray[0].getTotalPss();
		return pss / 1024; // convert to MB
	}
	
	@Override
    protected String doInBackground(String... urls) {
		return collectProcesses(urls);
	}

	/**
	 * The urls argument is ignored; the result travels through the _processes field, and the
	 * return value is always null.
	 */
	protected String collectProcesses(String[] urls) {
		_processes = getRunningProcesses(appContext);
		
		ArrayList<AppProcess> backgroundProcesses = new  ArrayList<AppProcess>();
		ArrayList<AppProcess> serviceProcesses = new  ArrayList<AppProcess>();
		ArrayList<AppProcess> foregroundProcesses = new  ArrayList<AppProcess>();
		
		// split by importance: background, services, everything else
		for(int i=_processes.size()-1;i>=0;i--){
			
			if (_processes.get(i).getImportance()==ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				backgroundProcesses.add(_processes.get(i));
			} else if (_processes.get(i).getImportance()==ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE){
				serviceProcesses.add(_processes.get(i));
			} else {
				foregroundProcesses.add(_processes.get(i));
			}
			// Walking from the end lets each entry be removed without shifting the indices still
			// to visit, leaving _processes empty for the rebuild; bucket order is irrelevant since
			// each bucket is sorted next.
			_processes.remove(i);
			}
	
		// A header is added only for a non-empty group; the text after the prefix is what the
		// adapter shows.
		if (backgroundProcesses.size()>0) {
			_processes.add(new AppProcess("","my_dividerIN BACKGROUND", 0.0, null, false,0,0,0,false,null,null));
		}
		_processes.addAll(sortByMemory(backgroundProcesses));

		if (serviceProcesses.size()>0) {
			_processes.add(new AppProcess("","my_dividerSERVICES", 0.0, null, false,0,0,0,false,null,null));	
		}		
		_processes.addAll(sortByMemory(serviceProcesses));
		
		if (foregroundProcesses.size()>0) {
			_processes.add(new AppProcess("","my_dividerIN FOREGROUND", 0.0, null, false,0,0,0,false,null,null));
		}
		_processes.addAll(sortByMemory(foregroundProcesses));
		
		return null;
	}

	/**
	 * A process whose name is not a package keeps a null appInfo, so the label and icon lookups
	 * below throw into the empty catch and the process is dropped.
	 */
	ArrayList<AppProcess> getRunningProcesses(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs",context.MODE_PRIVATE);
		ArrayList<AppProcess> result = new ArrayList<AppProcess>();
		List<ActivityManager.RunningAppProcessInfo> procInfos = _activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
				ApplicationInfo appInfo = null;
				Boolean system = false;
				try {
					appInfo = _packageManager.getApplicationInfo(
							procInfo.processName, 0);
					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						system = true;
					}

				} catch (PackageManager.NameNotFoundException e) {
					Log.i("HLAVNI", "notFOUND" + procInfo.processName + "\n");
				}

				try {
					Boolean recentlyBoosted = false;					
					// The key is the process name followed by the pid, e.g. "proc" with pid 1234
					// gives "proc1234"; 0 means no boost time is stored.
					long lastBoost = prefs.getLong(procInfo.processName+""+procInfo.pid, 0);
					if (lastBoost==0){recentlyBoosted = false;}
					else {
						try{
							// Integer division truncates, so 23h59m counts as 23 and still marks
							// the process as recently boosted.
							long lastBoostHours = (System.currentTimeMillis()  - lastBoost)/(3600000);
							// boosted within the last 24 hours
							if (lastBoostHours<24) {
								recentlyBoosted = true;
						    }
						}
						catch(Exception e){	
						}
					
					}				
					
					
					AppProcess proc = new AppProcess(procInfo.processName,
							_packageManager
									.getApplicationLabel(appInfo).toString(),
							getProcessPssMb(procInfo.pid),
							_packageManager.getApplicationIcon(procInfo
									.processName), system, procInfo.importance,
							android.os.Process.getThreadPriority(procInfo.pid),
							procInfo.pid,
							recentlyBoosted,null,null);
					
					result.add(proc);

				
				} catch (Exception e) {
					
				}
		}
		return result;

	}

	

	/**
	 * Runs on the UI thread after collectProcesses, publishing _processes to AppListFragment,
	 * stopping its refresh spinner and telling MainFragment2 to load.
	 */
	protected void onPostExecute(String result) {
		Log.i("HLAVNI", "onPostExecute "+result);
		AppListFragment.setAppAdapter(appContext, _processes);
		AppListFragment.swipeRefresh.setRefreshing(false);
		MainFragment2.loadApps(appContext);

	}

	@Override
	protected void onPreExecute() {
		Log.i("HLAVNI", "onPreExecute ");
		if (AppListFragment.swipeRefresh!=null) AppListFragment.swipeRefresh.setRefreshing(true);
		MainFragment2.showLoading();

	}
	
	/**
	 * Bubble sort in place, largest memory first, returning the argument itself. For 5, 20 and 10
	 * MB the first pass yields 20, 10, 5; an empty or one-item list skips the loops because n is
	 * -1 or 0.
	 */
	ArrayList<AppProcess> sortByMemory (ArrayList<AppProcess> sortedArr){
		int n = sortedArr.size()-1;
		int i, j;
		for (i = 0; i < n; i++)
		for (j = 0; j < n-i; j++)
		if (sortedArr.get(j).getMemoryUsage() < sortedArr.get(j+1).getMemoryUsage()) {
			AppProcess temp = sortedArr.get(j);
			sortedArr.set(j, sortedArr.get(j+1));
			sortedArr.set(j+1, temp);
		}
		return sortedArr;
	}

}
