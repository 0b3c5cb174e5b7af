package com.elbero.batterybooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Input for the Android host: installed apps, running processes with their memory, a launch. */
public final class Host {
    static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();

    /** The host's answer to getProcessMemoryInfo, which Robolectric leaves null: the given PSS. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
                info[i].dalvikPss = PSS_KB.getOrDefault(pids[i], 0);
            }
            return info;
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the processes and runs AsyncTasks on the calling thread; external storage mounted. */
    public static void reset() {
        PSS_KB.clear();
        PROCESSES.clear();
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(PROCESSES);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Installs an app whose APK file has the given size in bytes. */
    public static ApplicationInfo install(String pkg, String label, boolean system, boolean enabled, int apkBytes) throws IOException {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.processName = pkg;
        p.applicationInfo.name = label;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.enabled = enabled;
        p.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(apkBytes);
        }
        p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context().getPackageManager()).installPackage(p);
        shadowOf(context().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff3f51b5));
        return p.applicationInfo;
    }

    /** Adds a running process of an installed app, using the given memory (PSS, in KB). */
    public static void run(String pkg, int pid, int importance, int pssKb) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        p.importance = importance;
        PROCESSES.add(p);
        PSS_KB.put(pid, pssKb);
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(PROCESSES);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity as the host does and lets its loaders and start task finish. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return main;
    }

    /** The first view of this type under v (a dialog's window, say) showing exactly this text. */
    public static View find(View v, Class<? extends TextView> type, String text) {
        if (type.isInstance(v) && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null)
                    return f;
            }
        return null;
    }
}
