/*
 * Finds installed non-system apps that hold the C2DM receive permission and have no running
 * process, then sends an "am force-stop" command for each one. forceStopBackgroundApps drives the
 * flow. getKillableApps filters the PackageManager's installed list using isProcessRunning and
 * hasC2dmPermission. runShellCommand then passes each command to com.g.a.a_2.b(true).a one at a
 * time, and logs success or the kind of failure instead of throwing.
 */
package com.elbero.batterybooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class BackgroundAppKiller {

	// Runs a command in the shared root shell
	private static void runShellCommand(String command) {
		try {
			com.g.a.a_2.b(true).a(
					new com.g.a.b.b_2(0, new String[] { 
							command }));
			// This log runs only when the call returns without an exception, so each command that
			// was handed off leaves an EVENT line.
			Log.e("EVENT", command + "\n");
		} catch (IOException e) {
			// Each failure kind is logged and swallowed, so one failing package does not stop the
			// loop over the remaining packages.
			Log.e("EVENT", "failed to " + command + "\n");
			e.printStackTrace();
		} catch (TimeoutException e) {
			Log.e("EVENT", "timeout " + command + "\n");
			e.printStackTrace();
		} catch (com.g.a.a.a_2 e) {
			Log.e("EVENT", "rootDenied " + command + "\n");
			e.printStackTrace();
		}
	}

	// Force-stops every app found by getKillableApps
	public static void forceStopBackgroundApps(Context context) {

		List<String> apps = getKillableApps(context);

		// Commands run one after another, one package per call; an empty list sends nothing.
		for (String app : apps) {
			runShellCommand("am force-stop " + app);
		}
	}
	
	
	// gets non-system apps that are not running and may receive C2DM messages
		private static List<String> getKillableApps(Context context) {

			List<String> packageNames = new ArrayList<String>();
			PackageManager packageManager;

			packageManager = context.getPackageManager();
			List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo app : appList) {
				
				// A package is kept only when every condition holds. The final contains check
				// keeps a package name from being added twice, at the cost of a linear scan of the
				// list per app.
				if (((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
						// skip this app itself
						!app.packageName.equals(context.getPackageName()) && 
						!isProcessRunning(app.processName, context) && 
						hasC2dmPermission(app.packageName, packageManager) && 
						!packageNames.contains(app.packageName)
						) 
				{

					packageNames.add(app.packageName);
				}
			}
			
			return packageNames;
		}

	// receive_permission is used for C2DM processes

		
		public static boolean hasC2dmPermission(String packageName,
				PackageManager pm) {
			// Only PERMISSION_GRANTED counts; any other result from checkPermission gives false.
			return pm.checkPermission("com.google.android.c2dm.permission.RECEIVE",
					packageName) == PackageManager.PERMISSION_GRANTED;
		}
		
		private static boolean isProcessRunning(String processName, Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

	        // The app's processName must equal a running process name exactly and
	        // case-sensitively. The first match returns true.
	        for(ActivityManager.RunningAppProcessInfo proc : procList) {
	        	if(processName.equals(proc.processName)){
	        		return true;
	        	}
	        }
			
			return false;
		}
}
