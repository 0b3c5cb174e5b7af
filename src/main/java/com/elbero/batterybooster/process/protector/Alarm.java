package com.elbero.batterybooster.process.protector;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.elbero.batterybooster.process.ProcessController;

import java.util.List;

/**
 * Receives the repeating alarm and shows or removes the lock overlay when the foreground package
 * differs from the one remembered in last.
 */
public class Alarm extends BroadcastReceiver {
   
	/**
	 * Static fields persist only while the process lives, so lock state resets if the process is
	 * restarted.
	 */
	private static android.app.ActivityManager mActivityManager;
	public static boolean locked=false;
	private static String last="";
	private static LockOverlay lock=null;
	
	
    /**
     * Returns the package in the foreground, or an empty string when no foreground process has
     * exactly one package.
     */
    public static String getForegroundPackage(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // versions prior to 5.0
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) 
        {
        	// On these versions getRunningTasks(1) returns the top task first, so its top activity
        	// names the foreground app.
        	ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
        	return  foregroundTaskInfo.topActivity.getPackageName(); 
        }
        
        // versions 5.0 and later
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
        // Processes that share several packages are skipped, because a single package cannot be
        // picked from them, and so is every process not in the foreground.
        for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) 
        {
            if(processInfo.pkgList.length==1 && processInfo.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return processInfo.pkgList[0];
        } 
        
        return "";
    }
    


    /**
     * The intent must match the one in scheduleAlarm (same class, request code 0) so the cancel
     * hits the same PendingIntent.
     */
    public  void cancelAlarm(Context context) 
    {
    	Intent intent = new Intent(context, Alarm.class);
    	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	alarmManager.cancel(sender);
    }
    
    
    
    
    
    /**
     * Fires immediately and then about every 1.5 seconds (1500 ms), waking the device for each
     * check.
     */
    public  void scheduleAlarm(Context context) 
    {
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	
    //	The intent to trigger when the alarm fires. You must use an explicit intent that points to the class that you've written to handle the intent.
    	 Intent myIntent = new Intent(context, Alarm.class);
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
        	am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 1500, pendingIntent);
    }
    
    
    
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// An empty result never matches a protected-package key unless one is stored under the
		// bare suffix.
		String currentPackage = getForegroundPackage(context);
		SharedPreferences prefs=context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		
		Log.e("EVENT","curr:" +currentPackage+"last:"+last +"\n");
	
		
		// A change is a package other than the one remembered; the first app seen is one too.
		if (!(getForegroundPackage(context).equals(last)))
		{
			Log.e("EVENT","packageChanged:" +currentPackage+"\n");
			
			// show the lock overlay when the new foreground app is password protected
			if (prefs.getBoolean(currentPackage+ProcessController.passwordProtectedSuffix, false))
			{
				// A keypad still up for the app before is taken down first, since only the newest
				// one is kept to be removed below.
				if (Alarm.locked && lock!=null)
					lock.removeOverlay();
				lock=new LockOverlay(context);
				lock.addOverlay();
				Alarm.locked=true;
			}
			else
			{
				
				// The null check covers the case where no overlay has been created in this process
				// yet.
				if (Alarm.locked && lock!=null)
				{
					lock.removeOverlay();
					Alarm.locked=false;
				}
			}
			
		}
		last=currentPackage;
		

	}

}
