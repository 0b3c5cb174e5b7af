/*
 * While running, the service keeps ScreenReceiver registered for screen on and off, and on each
 * start command schedules Alarm's repeating check when the screen is on or cancels it when off;
 * destroying the service cancels the alarm and unregisters the receiver.
 */
package com.elbero.batterybooster.process.protector;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenService extends Service
{
	private Alarm alarm=null;
	
   @Override
   public IBinder onBind(Intent intent)
   {
      return null;
   }
   
   private BroadcastReceiver screenReceiver=null;
   
   
   
   @Override
   public void onCreate()
   {
      super.onCreate();
      
     alarm=new Alarm();
     screenReceiver = new ScreenReceiver();
      // One receiver under two filters; the single unregister in onDestroy removes both.
      registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
      registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
   }

   @Override
   public void onDestroy()
   {
	   alarm.cancelAlarm(this);
       if (screenReceiver!=null) unregisterReceiver(screenReceiver);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
     
		boolean screenOff=false;
		try
		{
		// A null intent throws here and is caught, leaving screenOff false, so the alarm gets
		// scheduled.
		screenOff=intent.getBooleanExtra("screen_state",false);
		}
		catch (Exception e)
		{
			
		}
      
	      if (screenOff)
	      {
	    	  Log.e("EVENT","screen OFF, canceling\n");
	    	  alarm.cancelAlarm(this);
	      }
	      else
	      {
	    	  Log.e("EVENT","screen ON, starting\n");
	    	  alarm.scheduleAlarm(this);
	      }
	      // The system is not asked to recreate the service after it is killed.
	      return Service.START_NOT_STICKY;
   }
}
