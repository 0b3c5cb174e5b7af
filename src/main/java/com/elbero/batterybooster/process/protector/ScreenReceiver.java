/*
 * Forwards each screen on or off broadcast to a service, named by action string, as a boolean
 * "screen_state" extra that is true when the screen went off.
 */
package com.elbero.batterybooster.process.protector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver
{
	/**
	 * Kept on this receiver instance, so any other action resends the last known state.
	 */
	private boolean screenOff;
	@Override
	   public void onReceive(Context context, Intent intent)
	   {
	     if(intent.getAction().equals(intent.ACTION_SCREEN_OFF))
	     {
	        screenOff = true;
	     }
	     else if (intent.getAction().equals(intent.ACTION_SCREEN_ON))
	     {
	        screenOff = false;
	     }

	     Intent i = new Intent();
	     // Implicit intent matched by action name, not an explicit class.
	     i.setAction("com.elbero.batterybooster.protector.ScreenService").putExtra("screen_state", screenOff);
	     context.startService(i);
	   }
}
