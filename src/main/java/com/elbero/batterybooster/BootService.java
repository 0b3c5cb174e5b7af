package com.elbero.batterybooster;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("prefs", 0);
        // Defaults to mode 4 when no mode has been saved yet, so a fresh install still runs the
        // preferred-governor branch at boot.
        int mode = prefs.getInt("active", 4);

        // Modes 3/7, 4/8 and 9 each pick a governor; any other saved value does nothing at boot.
        if (mode == 3 || mode == 7) {
            CpuGovernor.setPerformanceGovernor(this);
            BackgroundAppKiller.forceStopBackgroundApps(this);
        } else if (mode == 4 || mode == 8) {
            CpuGovernor.applyPreferredGovernor(this);
            BackgroundAppKiller.forceStopBackgroundApps(this);
        } else if (mode == 9) {
            CpuGovernor.applyAdvancedGovernor(this);
            BackgroundAppKiller.forceStopBackgroundApps(this);
        }

        // Not sticky: the work runs once per start and the service is not recreated if killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

    }
}
