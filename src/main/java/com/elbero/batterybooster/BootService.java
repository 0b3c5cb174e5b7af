/*
 * Service that reapplies the saved boost mode when started. It reads the mode number stored under
 * "active" in the "prefs" preferences, then sets the matching CPU governor and force-stops
 * background apps on a background task. Modes 3 and 7 use setPerformanceGovernor, 4 and 8 use
 * applyPreferredGovernor, and 9 uses applyAdvancedGovernor; any other number does nothing. It
 * returns START_NOT_STICKY and never calls stopSelf.
 */
package com.elbero.batterybooster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null rejects binding, so this service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // 4 is the fallback when nothing was ever saved, so a fresh install takes the
        // applyPreferredGovernor branch.
        final int mode = prefs.getInt("active", 4);

        // The root shell waits for su, so the mode is applied off the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mode == 3 || mode == 7) {
                    CpuGovernor.setPerformanceGovernor(BootService.this);
                    BackgroundAppKiller.forceStopBackgroundApps(BootService.this);
                } else if (mode == 4 || mode == 8) {
                    CpuGovernor.applyPreferredGovernor(BootService.this);
                    BackgroundAppKiller.forceStopBackgroundApps(BootService.this);
                } else if (mode == 9) {
                    CpuGovernor.applyAdvancedGovernor(BootService.this);
                    BackgroundAppKiller.forceStopBackgroundApps(BootService.this);
                }
                return null;
            }
        }.execute();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

    }
}
