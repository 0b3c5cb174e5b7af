/*
 * Robolectric tests that launch MainActivity, tap through its three pages, the selection strip,
 * dialogs, the terminal overlay and the back key, then check list rows, texts, toasts, started
 * intents, preferences, the backup file and the commands logged by su under the Device folder.
 * setUp gives each test a device with root granted and the ondemand governor, a reset Host holding
 * only the app's own process, and cleared static flags. The helpers read the activity stored by
 * launch(), so a test launches before using them, and Host.idle moves time forward so posted work
 * and reloads finish before the next check.
 */
package com.elbero.batterybooster;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elbero.batterybooster.process.AppListFragment;
import com.elbero.batterybooster.process.AppProcess;
import com.elbero.batterybooster.process.MainFragment;
import com.elbero.batterybooster.process.MainFragment2;
import com.elbero.batterybooster.process.ProcessListAdapter;
import com.elbero.batterybooster.process.protector.ScreenService;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each from the launch through the user's taps, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenTest.KillShadow.class, qualifiers = "w360dp-h800dp")
public class HomeScreenTest {
    /**
     * Package names shared by several tests; BG is the background importance most test processes
     * run at.
     */
    static final String M = "org.example.mail", P = "org.example.maps", C = "org.example.clock";
    static final int BG = IMPORTANCE_BACKGROUND;
    /**
     * Set by launch(); page, list, click(int), frames and terminal all read it, so each needs a
     * launch first.
     */
    MainActivity main;

    /** The host's killBackgroundProcesses: the package's service and background processes end. */
    @Implements(ActivityManager.class)
    public static class KillShadow extends Host.MemoryShadow {
        /**
         * Without this, killBackgroundProcesses would leave Host.PROCESSES alone and the kill
         * checks in optimizationPage could not see processes end.
         */
        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            // Higher importance numbers mean less important, so service and background processes
            // of the package match while its foreground ones stay.
            Host.PROCESSES.removeIf(p -> p.processName.equals(pkg) && p.importance >= IMPORTANCE_SERVICE);
            setProcesses(Host.PROCESSES);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Root is granted, cpu0 offers ondemand and performance, and runs ondemand.
        Device.reset(true, "ondemand performance", "ondemand");
        Host.reset();
        // the app's own process: the activity manager never reports no process at all
        Host.run("com.elbero.batterybooster", 1, IMPORTANCE_FOREGROUND, 10 * 1024);
        // Static fields outlive a single activity, so each test clears them before launching.
        MainActivity.confirmShown = false;
        MainActivity.protectMode = false;
        MainFragment2.loaded = false;
    }

    // ---- helpers ----

    private MainActivity launch() {
        // Keeps the launched activity in main as well as returning it.
        return main = Host.launch();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(Host.context().getPackageManager());
    }

    private static SharedPreferences prefs() {
        return Host.context().getSharedPreferences("prefs", 0);
    }

    /** Installs an app with its own icon, running a process when pid is not 0. */
    private static Drawable app(String pkg, String label, boolean system, int mb, int pid, int importance) throws Exception {
        // The size is given in bytes, so 20 MB is 20_000_000, which the lists show as 20.00 MB.
        Host.install(pkg, label, system, true, mb * 1_000_000);
        // A colour from the package's hash gives each app its own Drawable object, which tests
        // compare by identity with assertSame.
        Drawable icon = new ColorDrawable(pkg.hashCode());
        pm().setApplicationIcon(pkg, icon);
        if (pid != 0)
            Host.run(pkg, pid, importance, mb * 1024);
        return icon;
    }

    /** Lets the display draw frames as well, which the drawer needs to slide. */
    private void frames(int ms) {
        // Each 16 ms step draws the whole window into a small bitmap and then idles, so 1500 ms
        // makes 94 draws.
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 16) {
            main.getWindow().getDecorView().draw(new Canvas(b));
            Host.idle(16);
        }
    }

    private View page(Class<? extends Fragment> c) {
        // Returns the view of the first attached fragment of that class, failing with the class as
        // message when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (c.isInstance(f))
                return f.getView();
        throw new AssertionError(c);
    }

    private ListView list(Class<? extends Fragment> c) {
        // Every page keeps its list under the same id, R.id.list.
        return page(c).findViewById(R.id.list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth first: each TextView with text adds its trimmed text after a space, empty TextViews
     * add nothing, and groups are walked child by child.
     */
    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            s.append(' ').append(((TextView) v).getText().toString().trim());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), s);
    }

    /** The rows the list's adapter shows, as their texts. */
    private static List<String> rows(ListView l) {
        // Builds every position through the adapter, not just the rows on screen, so off-screen
        // rows are included.
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            StringBuilder s = new StringBuilder();
            // A null convertView makes the adapter inflate a fresh row for each position.
            texts(l.getAdapter().getView(i, null, l), s);
            // Positions whose row has no text at all are left out of the result.
            if (s.length() > 0)
                r.add(s.toString().trim());
        }
        return r;
    }

    /** Scrolls the list to the row that shows the label and taps the row's button. */
    private static void tap(ListView l, String label) {
        // Skips positions that hold no AppProcess or one with another label.
        int p = 0;
        while (!(l.getItemAtPosition(p) instanceof AppProcess && ((AppProcess) l.getItemAtPosition(p)).getLabel().equals(label)))
            p++;
        // Scrolls so the row is on screen; after the idle, its child index is its position minus
        // the first visible position, as ListView only holds visible rows.
        l.setSelection(p);
        Host.idle(100);
        // The assertion on the next line confirms the right row was reached before its button is
        // clicked.
        View row = l.getChildAt(p - l.getFirstVisiblePosition());
        assertEquals(label, text(row, R.id.text));
        row.findViewById(R.id.button).performClick();
        // Gives the work posted by the click a second to run.
        Host.idle(1000);
    }

    private void click(View v) {
        v.performClick();
        Host.idle(1000);
    }

    private void click(int id) {
        click(main.findViewById(id));
    }

    /**
     * A pull on the list's refresh view. Robolectric does not play the spinner's end animation, at
     * which SwipeRefreshLayout calls the app's OnRefreshListener, so that call is made here.
     */
    private static void pull(ListView l) throws Exception {
        // The private listener is read through reflection; l.getParent() must be the
        // SwipeRefreshLayout wrapping the list.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(l.getParent())).onRefresh();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static File backup() {
        // The file the app saves the governor and heap properties to, at the top of external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), "RootBoosterBackupData");
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static int color(int res) {
        return Host.context().getResources().getColor(res);
    }

    /** The commands su ran, without the root checks ("true"). */
    private static String suCommands() throws Exception {
        // For example "true\npm clear org.example.maps\n" becomes "pm clear org.example.maps\n".
        return Device.suLog().replace("true\n", "");
    }

    private String terminal() {
        return ((TextView) main.findViewById(R.id.terminalText)).getText().toString();
    }

    /**
     * Registers a MAIN/LAUNCHER activity for the package, giving restart an entry point to start,
     * as actOnSelectedProcesses checks at its end.
     */
    private static void launcher(String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm().addActivityIfNotPresent(c);
        pm().addIntentFilterForActivity(c, f);
    }

    // ---- jobs ----

    @Test
    public void start() throws Exception {
        // getprop prints 256m for dalvik.vm.heapsize and 96m for any other name; the app is
        // expected to keep only the numbers.
        Device.write("system/bin/getprop", "#!/bin/sh\n[ $1 = dalvik.vm.heapsize ] && echo 256m || echo 96m\n");
        // A saved active mode, which the action bar title is expected to show as Battery.
        prefs().edit().putInt("active", 4).commit();
        launch();
        // Lets the drawer finish sliding open before its state is checked.
        frames(1500);
        ViewPager pager = main.findViewById(R.id.pager);
        // The pager opens on its middle page, Optimization.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Activities", "Optimization", "Apps"), Arrays.asList(
                pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("Active - Battery", main.getActionBar().getTitle().toString());
        float[] bars = new float[3];
        for (int i = 0; i < 3; i++)
            bars[i] = ModeListAdapter.graph.getBars().get(i).getValue();
        assertTrue(Arrays.equals(new float[] {10, 40, 20}, bars));
        assertEquals(Arrays.asList("Home", "Modes", "Speed", "Battery", "Stability", "Extreme", "Extreme speed",
                "Extreme battery", "Extreme stability", "Others", "Tutorial", "About"), rows(main.findViewById(R.id.left_drawer)));
        // first start: the governor read through su and the heap properties, in preferences and file
        assertEquals("ondemand", prefs().getString("defaultGovernor", null));
        assertEquals("256", prefs().getString("getprop dalvik.vm.heapsize", null));
        String saved = "defaultGovernor:ondemand\ngetprop dalvik.vm.heapsize:256\ngetprop dalvik.vm.heapgrowthlimit:96\n";
        assertEquals(saved, read(backup()));
        // preferences cleared, file kept: the next start restores from it, not from the device
        prefs().edit().clear().commit();
        // The device now reports performance, so ondemand in the preferences can only come from
        // the file.
        Device.write(Device.CPUFREQ + "scaling_governor", "performance\n");
        launch();
        assertEquals("ondemand", prefs().getString("defaultGovernor", null));
        assertEquals("96", prefs().getString("getprop dalvik.vm.heapgrowthlimit", null));
        assertEquals(saved, read(backup()));
    }

    @Test
    public void activitiesPage() throws Exception {
        app(M, "Mail", false, 20, 101, BG);
        app(P, "Maps", false, 60, 102, BG);
        app("org.example.sync", "Sync", false, 10, 103, IMPORTANCE_SERVICE);
        app(C, "Clock", true, 30, 104, IMPORTANCE_FOREGROUND);
        launch();
        ListView l = list(AppListFragment.class);
        // Rows are grouped by importance, background, then services, then foreground, and sorted
        // by size within a group, so Maps 60 MB comes before Mail 20 MB; system apps are marked
        // SYSTEM.
        assertEquals(Arrays.asList("IN BACKGROUND", "Maps USER 60.00 MB", "Mail USER 20.00 MB", "SERVICES",
                "Sync USER 10.00 MB", "IN FOREGROUND", "Clock SYSTEM 30.00 MB"), rows(l));
        // Installed after launch, so News shows only once the list reloads.
        app("org.example.news", "News", false, 40, 105, BG);
        pull(l);
        // The spinner stays on while the reload runs and goes off once it has finished within the
        // second of idling.
        assertTrue(((SwipeRefreshLayout) l.getParent()).isRefreshing());
        Host.idle(1000);
        assertFalse(((SwipeRefreshLayout) l.getParent()).isRefreshing());
        // At 40 MB, News sits between Maps and Mail in the background group, at index 2.
        assertEquals("News USER 40.00 MB", rows(list(AppListFragment.class)).get(2));
    }

    @Test
    public void optimizationPage() throws Exception {
        // D at 40 MB plus T1 to T3 at 10, 20 and 30 MB make the 4 user tasks and 100 MB; Clock is
        // a system app and is not counted.
        Drawable d = app("org.example.d", "D", false, 40, 104, BG);
        for (int i = 1; i <= 3; i++)
            app("org.example." + i, "T" + i, false, 10 * i, 100 + i, BG);
        app(C, "Clock", true, 30, 110, IMPORTANCE_FOREGROUND);
        launch();
        View p = page(MainFragment2.class);
        assertEquals("Boost\n All 4 user tasks, 100 MB", text(p, R.id.circleText));
        // Two icons are shown and the third slot counts the rest: 4 tasks give +2.
        assertEquals("+2", text(p, R.id.progres_text3));
        // The first image is the largest task, D at 40 MB.
        assertSame(d, ((ImageView) p.findViewById(R.id.progress_image1)).getDrawable());
        click(MainFragment2.hibernateButton);
        assertEquals("Hibernate\n All 4 user tasks, 100 MB", text(p, R.id.circleText));
        assertEquals(main.getResources().getStringArray(R.array.hibernate)[0], text(p, R.id.text1));
        assertEquals(color(R.color.green_light), MainFragment2.hibernateButton.getCurrentTextColor());
        click(MainFragment2.killButton);
        assertEquals("Kill\n All 4 user tasks, 100 MB", text(p, R.id.circleText));
        assertEquals(color(R.color.red), ((TextView) p.findViewById(R.id.text1title)).getCurrentTextColor());
        // boost with root: the su commands end at once and the list loads again; a second tap meanwhile
        click(MainFragment2.boostButton);
        // The first tap starts the job and the text turns to Loading...; the second tap, made
        // while it runs, only shows a toast.
        MainFragment2.mainButton.performClick();
        assertEquals("Loading...", text(p, R.id.circleText));
        MainFragment2.mainButton.performClick();
        assertEquals("Loading...", toast());
        Host.idle(1000);
        // The boost goes through su and looks the pid up with pidof for each package.
        assertTrue(Device.suLog().contains("echo -17 > /proc/`pidof org.example.d`/oom_adj\n"));
        // Results are listed from largest to smallest: D 40, T3 30, T2 20, T1 10.
        assertEquals("Please wait...\ncommand: boost\n\nD, result: success\nT3, result: success\nT2, result: success\n"
                + "T1, result: success\n\nTouch screen to continue", terminal());
        click(R.id.terminalLayout);
        // kill: through the activity manager, which ends them all
        click(MainFragment2.killButton);
        click(MainFragment2.mainButton);
        assertTrue(terminal().contains("D, result: success\nT3, result: success\nT2, result: success\nT1, result: success\n"));
        // KillShadow has removed all four background processes, so nothing is left to optimize.
        assertEquals("100% optimized\nNo user tasks running...", text(p, R.id.circleText));
        click(MainFragment2.mainButton);
        // With no user tasks, a tap only shows a toast.
        assertEquals("No user tasks running...", toast());
        // loaded again, the list shows boost, and confirm boosts
        app("org.example.e", "E", false, 10, 120, BG);
        pull(list(AppListFragment.class));
        Host.idle(1000);
        click(MainFragment2.mainButton);
        assertTrue(terminal().startsWith("Please wait...\ncommand: boost\n"));
    }

    @Test
    public void appsPage() throws Exception {
        // A pid of 0 installs the app without running a process.
        app(M, "Mail", false, 12, 0, 0);
        app(P, "Maps", false, 30, 0, 0);
        app(C, "Clock", true, 4, 0, 0);
        app("org.example.phone", "Phone", true, 8, 0, 0);
        // Installed with the enabled flag off, these land under DISABLED APPS.
        Host.install("org.example.old", "Old", false, false, 5_000_000);
        Host.install("org.example.oldsys", "OldSys", true, false, 9_000_000);
        app("org.example.bank", "Bank", false, 20, 0, 0);
        // A package is marked protected by its name followed by PW_PROTECTED, set to true.
        prefs().edit().putBoolean("org.example.bankPW_PROTECTED", true).commit();
        launch();
        // Enabled, unprotected apps, user apps before system apps, each group sorted by size;
        // disabled and protected ones are left out.
        assertEquals(Arrays.asList("INSTALLED APPS", "Maps 30.00 MB", "Mail 12.00 MB", "SYSTEM APPS", "Phone 8.00 MB",
                "Clock 4.00 MB"), rows(list(MainFragment.class)));
        // Disabled apps are sorted by size whatever their system flag, so OldSys 9 MB comes before
        // Old 5 MB.
        assertEquals(Arrays.asList("DISABLED APPS", "OldSys 9.00 MB", "Old 5.00 MB", "PROTECTED APPS", "Bank 20.00 MB"),
                rows(list(MainFragment2.class)));
        // An enabled protected app makes the launch start ScreenService and set app_running.
        assertEquals(ScreenService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs().getBoolean("app_running", false));
    }

    @Test
    public void actOnSelectedProcesses() throws Exception {
        Drawable mail = app(M, "Mail", false, 20, 101, BG), maps = app(P, "Maps", false, 60, 102, BG);
        app(C, "Clock", true, 30, 103, IMPORTANCE_FOREGROUND);
        // Only Mail gets a launcher entry, which the restart at the end of the test starts.
        launcher(M);
        // pidof answers 101 for Mail and 102 for anything else, matching the pids the apps run
        // under.
        Device.write("system/bin/pidof", "#!/bin/sh\n[ $1 = " + M + " ] && echo 101 || echo 102\n");
        // The files start at 0 so the value written by the boost can be checked.
        Device.write("proc/101/oom_adj", "0\n");
        Device.write("proc/102/oom_adj", "0\n");
        launch();
        ListView l = list(AppListFragment.class);
        // Selecting a first process brings up the control strip.
        tap(l, "Mail");
        assertEquals(View.VISIBLE, MainActivity.controlLayout.getVisibility());
        // Unselecting the only selected process hides the strip again.
        tap(l, "Mail");
        assertEquals(View.GONE, MainActivity.controlLayout.getVisibility());
        tap(l, "Mail");
        tap(l, "Maps");
        // Two selected, 20 + 60 = 80 MB.
        assertEquals("2 Activities selected, 80 MB", MainActivity.selectText.getText().toString());
        // Images go from largest to smallest: Maps 60 MB first, then Mail.
        assertSame(maps, MainActivity.progressImage1.getDrawable());
        assertSame(mail, MainActivity.progressImage2.getDrawable());
        // An action button only opens the info panel with its wording; nothing runs until Yes.
        click(MainActivity.killButton);
        assertEquals(View.VISIBLE, MainActivity.infoLayout.getVisibility());
        assertEquals("Kill 2 activities, 80 MB", MainActivity.circleText.getText().toString());
        click(MainActivity.restartButton);
        assertEquals("Restart 2 activities, 80 MB", MainActivity.circleText.getText().toString());
        // The more panel is expected with restart.
        assertEquals(View.VISIBLE, MainActivity.moreLayout.getVisibility());
        // No closes the info panel and returns to the strip.
        click(MainActivity.noButton);
        assertEquals(View.GONE, MainActivity.infoLayout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.controlLayout.getVisibility());
        click(MainActivity.boostButton);
        assertEquals(main.getResources().getStringArray(R.array.boost)[0], MainActivity.text1.getText().toString());
        click(MainActivity.yesButton);
        // Both pids' oom_adj files were written through su.
        assertEquals("-17\n", Device.read("proc/101/oom_adj"));
        assertEquals("-17\n", Device.read("proc/102/oom_adj"));
        assertEquals("Please wait...\ncommand: boost\n\nMaps, result: success\nMail, result: success\n\nTouch screen to continue", terminal());
        // The terminal overlay hides the action bar; tapping it closes the overlay and brings the
        // bar back.
        assertFalse(main.getActionBar().isShowing());
        click(R.id.terminalLayout);
        assertEquals(View.GONE, main.findViewById(R.id.terminalLayout).getVisibility());
        assertTrue(main.getActionBar().isShowing());
        l = list(AppListFragment.class);
        // Both processes are now marked BOOSTED in the list.
        assertEquals(Arrays.asList("IN BACKGROUND", "Maps USER BOOSTED: 60.00 MB", "Mail USER BOOSTED: 20.00 MB"), rows(l).subList(0, 3));
        // restart without root: killed through the activity manager, then started again
        new File(Device.DIR, "root_granted").delete();
        tap(l, "Mail");
        click(MainActivity.restartButton);
        click(MainActivity.yesButton);
        assertEquals("Please wait...\ncommand: restart\n\nMail, result: success\n\nTouch screen to continue", terminal());
        assertEquals(M, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void actOnSelectedApps() throws Exception {
        app(M, "Mail", false, 12, 0, 0);
        app(P, "Maps", false, 30, 0, 0);
        app(C, "Clock", true, 4, 101, IMPORTANCE_FOREGROUND);
        launch();
        // Each row holds the terminal's command name, the su command prefix and the expected
        // result; uninstall is expected to report failed, the others success.
        String[][] actions = {{"uninstall", "pm uninstall -k ", "failed"}, {"clear", "pm clear ", "success"}, {"disable", "pm disable ", "success"}};
        // On the apps page these buttons stand for uninstall, clear and disable, in the order of
        // actions.
        View[] buttons = {MainActivity.killButton, MainActivity.restartButton, MainActivity.boostButton};
        for (int i = 0; i < 3; i++) {
            // The current adapters are kept to check that the action replaces them with reloaded
            // ones.
            Object apps = list(MainFragment.class).getAdapter(), procs = list(AppListFragment.class).getAdapter();
            tap(list(MainFragment.class), "Mail");
            tap(list(MainFragment.class), "Maps");
            assertEquals("2 Apps selected, 42 MB", MainActivity.selectText.getText().toString());
            click(buttons[i]);
            click(MainActivity.yesButton);
            String[] a = actions[i];
            // Commands run in list order, Maps 30 MB before Mail 12 MB.
            assertTrue(suCommands().endsWith(a[1] + P + "\n" + a[1] + M + "\n"));
            assertEquals("Please wait...\ncommand: " + a[0] + "\n\nMaps, result: " + a[2] + "\nMail, result: " + a[2]
                    + "\n\nTouch screen to continue", terminal());
            assertNotSame(procs, list(AppListFragment.class).getAdapter());
            if (i < 2) // disable reloads only the process list
                assertNotSame(apps, list(MainFragment.class).getAdapter());
            click(R.id.terminalLayout);
        }
        // without root only Restart stays in the strip
        new File(Device.DIR, "root_granted").delete();
        // A fresh launch so the strip is built without root.
        launch();
        tap(list(MainFragment.class), "Mail");
        // One app takes the singular wording.
        assertEquals("1 App selected, 12 MB", MainActivity.selectText.getText().toString());
        for (View b : new View[] {MainActivity.boostButton, MainActivity.hibernateButton, MainActivity.killButton})
            assertEquals(View.GONE, b.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.restartButton.getVisibility());
        assertEquals("Restart", MainActivity.cardText4.getText().toString());
    }

    @Test
    public void enableDisabledApp() throws Exception {
        Host.install("org.example.old", "Old", false, false, 5_000_000);
        launch();
        // Tapping a disabled app's row asks whether to enable it.
        tap(list(MainFragment2.class), "Old");
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enable?", d.getTitleView().getText().toString());
        // what the device's pm enable does to the package manager, which the su stand-in cannot reach
        Host.install("org.example.old", "Old", false, true, 5_000_000);
        click(d.getActionButton(DialogAction.POSITIVE));
        assertTrue(Device.suLog().contains("pm enable org.example.old\n"));
        // With no disabled or protected apps left, the page shows no rows at all, header included.
        assertEquals(Arrays.asList(), rows(list(MainFragment2.class)));
        assertEquals(Arrays.asList("INSTALLED APPS", "Old 5.00 MB"), rows(list(MainFragment.class)));
    }

    @Test
    public void removeProtection() throws Exception {
        app("org.example.bank", "Bank", false, 20, 0, 0);
        prefs().edit().putBoolean("org.example.bankPW_PROTECTED", true).commit();
        launch();
        tap(list(MainFragment2.class), "Bank");
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove protection?", d.getTitleView().getText().toString());
        click(d.getActionButton(DialogAction.POSITIVE));
        // The flag is set to false rather than removed; the default of true would fail this check
        // if it were missing.
        assertFalse(prefs().getBoolean("org.example.bankPW_PROTECTED", true));
        assertEquals(Arrays.asList(), rows(list(MainFragment2.class)));
        assertEquals(Arrays.asList("INSTALLED APPS", "Bank 20.00 MB"), rows(list(MainFragment.class)));
        // With no protected app left, app_running is false.
        assertFalse(prefs().getBoolean("app_running", true));
    }

    /** Opens the settings panel's password dialog and returns its body. */
    private View passwordDialog(View[] ok) {
        // The settings button opens the settings panel on the Optimization page.
        click(MainFragment2.settingsButton);
        assertEquals(View.VISIBLE, page(MainFragment2.class).findViewById(R.id.settingsLayout).getVisibility());
        click(R.id.pwSetup);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Password setup", d.getTitleView().getText().toString());
        // The positive button goes back through ok, as the method already returns the dialog's
        // custom view.
        ok[0] = d.getActionButton(DialogAction.POSITIVE);
        return d.getCustomView();
    }

    private static void type(View dialog, int id, String s) {
        ((EditText) dialog.findViewById(id)).setText(s);
    }

    @Test
    public void passwordSetup() throws Exception {
        launch();
        View[] ok = new View[1];
        View d = passwordDialog(ok);
        // With no saved password, the current-password field is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.password0).getVisibility());
        // OK stays disabled until both new fields hold the same text.
        assertFalse(ok[0].isEnabled());
        type(d, R.id.password1, "1234");
        type(d, R.id.password2, "12");
        assertEquals("Password does not match", text(d, R.id.pwInfo));
        assertFalse(ok[0].isEnabled());
        type(d, R.id.password2, "1234");
        // The message is cleared once the two fields match.
        assertEquals("", text(d, R.id.pwInfo));
        assertTrue(ok[0].isEnabled());
        click(ok[0]);
        assertEquals("1234", prefs().getString("myPassword", null));
        assertEquals("Password successfully created", toast());
    }

    @Test
    public void likeAndDislike() throws Exception {
        launch();
        click(MainFragment2.settingsButton);
        for (int id : new int[] {R.id.like, R.id.dislike}) {
            View b = main.findViewById(id);
            // Both buttons must be on screen with a non-zero size, not just visible.
            assertTrue(b.isShown() && b.getWidth() > 0 && b.getHeight() > 0);
        }
        // Dislike opens a chooser wrapping a mailto SENDTO intent.
        click(R.id.dislike);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Processor Booster PROBLEM (ENGLISH)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Like opens the store app's details page first.
        click(R.id.like);
        assertEquals("market://details?id=com.elbero.batterybooster", shadowOf(main).getNextStartedActivity().getDataString());
        // no store app: the web page, in the browser
        String web = "http://play.google.com/store/apps/details?id=com.elbero.batterybooster";
        // A browser that handles the web URL is registered, and checkActivities makes starting an
        // intent nothing handles throw, so the market link fails and the app falls back to the web
        // page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "org.example.browser";
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf((android.app.Application) Host.context()).checkActivities(true);
        click(R.id.like);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void back() {
        launch();
        frames(1500);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // The first back closes the open drawer instead of leaving.
        main.onBackPressed();
        frames(1000);
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // With the drawer closed, back only warns with a toast.
        main.onBackPressed();
        assertEquals("Press again to exit", toast());
        // After 2100 ms the warning has lapsed, so this back warns again, the second toast, and
        // does not finish.
        Host.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // 1900 ms after the last warning is still inside its window, so this back finishes.
        Host.idle(1900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // recreated (turned, say) with the drawer closed, back still leaves
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        main = turned.get();
        frames(1500);
        main.onBackPressed();
        frames(1000);
        // The recreated activity keeps the drawer closed, so two backs are enough to leave.
        main = turned.recreate().get();
        frames(1000);
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Launches and returns the rate dialog shown by this start, or null. */
    private Dialog rateDialogOnStart() {
        // Only a dialog that is new since this start and still showing counts.
        Dialog before = ShadowDialog.getLatestDialog();
        launch();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != before && d != null && d.isShowing() ? d : null;
    }

    @Test
    public void rateDialog() {
        // The first two starts show no rate dialog; the third shows it.
        assertNull(rateDialogOnStart());
        assertNull(rateDialogOnStart());
        Dialog d = rateDialogOnStart();
        assertTrue(Host.find(d.getWindow().getDecorView(), TextView.class, "Rate Battery Booster") != null);
        // No, thanks dismisses it, and the next start shows none.
        click(Host.find(d.getWindow().getDecorView(), TextView.class, "No, thanks"));
        assertFalse(d.isShowing());
        assertNull(rateDialogOnStart());
        // Setting dialogCount to 2 brings the dialog back on the next start.
        prefs().edit().putInt("dialogCount", 2).commit();
        d = rateDialogOnStart();
        click(Host.find(d.getWindow().getDecorView(), TextView.class, "Rate now"));
        assertEquals("market://details?id=com.elbero.batterybooster", shadowOf(main).getNextStartedActivity().getDataString());
        // After Rate now, the next start shows no rate dialog.
        assertNull(rateDialogOnStart());
    }

    // ---- rules ----

    @Test
    public void ruleLoadTasksGroupAndOrder() throws Exception {
        // Boost times are stored under package plus pid.
        long now = System.currentTimeMillis(), hour = 3_600_000L;
        app(M, "Mail", false, 20, 101, BG);
        app(P, "Maps", false, 60, 102, BG);
        app(C, "Clock", true, 30, 103, IMPORTANCE_FOREGROUND);
        Host.run("org.example.ghost", 104, BG, 5 * 1024); // not installed: left out
        // Mail's boost is a minute inside 24 hours and shows BOOSTED; Maps' is exactly 24 hours
        // old and does not.
        prefs().edit().putLong(M + 101, now - 24 * hour + 60_000).putLong(P + 102, now - 24 * hour).commit();
        Host.install("org.example.off", "Off", true, false, 7_000_000);
        Host.install("org.example.lock", "Lock", false, false, 3_000_000);
        prefs().edit().putBoolean("org.example.lockPW_PROTECTED", true).commit(); // disabled comes first
        launch();
        assertEquals(Arrays.asList("IN BACKGROUND", "Maps USER 60.00 MB", "Mail USER BOOSTED: 20.00 MB", "IN FOREGROUND",
                "Clock SYSTEM 30.00 MB"), rows(list(AppListFragment.class)));
        assertEquals(Arrays.asList("INSTALLED APPS", "Maps 60.00 MB", "Mail 20.00 MB", "SYSTEM APPS", "Clock 30.00 MB"),
                rows(list(MainFragment.class)));
        // Lock is both disabled and protected but appears only under DISABLED APPS, with no
        // protected header.
        assertEquals(Arrays.asList("DISABLED APPS", "Off 7.00 MB", "Lock 3.00 MB"), rows(list(MainFragment2.class)));
        // With no enabled protected app, app_running is false and ScreenService is stopped.
        assertFalse(prefs().getBoolean("app_running", true));
        assertEquals(ScreenService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    private static AppProcess proc(String label, boolean system, int importance, boolean boosted, NativeAdDetails ad) {
        // Only label, system flag, importance, boosted flag and ad vary; the rest is fixed.
        return new AppProcess("org.example." + label, label, 10.0, null, system, importance, 0, 1, boosted, ad, null);
    }

    @Test
    public void ruleRemovableItems() {
        // An ad object whose every method returns null, enough to mark an item as an ad.
        NativeAdDetails ad = (NativeAdDetails) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NativeAdDetails.class}, (o, m, a) -> null);
        AppProcess user = proc("User", false, BG, false, null), service = proc("Service", false, IMPORTANCE_SERVICE, false, null),
                boosted = proc("Boosted", false, BG, true, null);
        // The divider is told apart by its label starting with my_divider.
        ArrayList<AppProcess> items = new ArrayList<>(Arrays.asList(proc("my_dividerIN BACKGROUND", false, 0, false, null), user,
                proc("System", true, BG, false, null), proc("Front", false, IMPORTANCE_FOREGROUND, false, null),
                proc("Ad", false, BG, false, ad), service, boosted));
        ProcessListAdapter a = new ProcessListAdapter(Host.context(), R.layout.main_item, items, false);
        // Removable items are user, non-foreground, non-ad, non-divider processes, boosted ones
        // included, in list order.
        assertEquals(Arrays.asList(user, service, boosted), a.getRemovableItems());
    }

    private static String circle() {
        return MainActivity.circleText.getText().toString();
    }

    @Test
    public void ruleActionInfoWording() throws Exception {
        app(M, "Mail", false, 20, 101, BG);
        app(P, "Maps", false, 60, 102, BG);
        launch();
        ListView procs = list(AppListFragment.class), apps = list(MainFragment.class);
        tap(procs, "Mail");
        click(MainActivity.hibernateButton);
        // One item takes the singular wording.
        assertEquals("Hibernate 1 activity, 20 MB", circle());
        tap(procs, "Maps");
        // Uninstall picked with processes selected counts them as apps.
        click(MainActivity.uninstallButton);
        assertEquals("Uninstall 2 apps, 80 MB", circle());
        assertEquals("Changes", MainActivity.text3Title.getText().toString());
        new File(Device.DIR, "root_granted").delete(); // without root, uninstall falls back to restart
        click(MainActivity.uninstallButton);
        // Without root, uninstall turns into restart and the Changes title is cleared.
        assertEquals("Restart 2 activities, 80 MB", circle());
        assertEquals("", MainActivity.text3Title.getText().toString());
        Device.write("root_granted", "");
        tap(apps, "Mail");
        click(MainActivity.boostButton);
        // With an app selected on the apps page, boost stands for disable.
        assertEquals("Disable 1 app, 20 MB", circle());
        tap(apps, "Maps");
        click(MainActivity.restartButton);
        // And restart stands for clear.
        assertEquals("Clear 2 apps, 80 MB", circle());
    }

    @Test
    public void ruleProgressImagesPlusN() throws Exception {
        Drawable[] icons = new Drawable[5];
        // Sizes fall from 50 MB for T0 to 10 MB for T4, so T0 is the largest.
        for (int i = 0; i < 5; i++)
            icons[i] = app("org.example." + i, "T" + i, false, 50 - 10 * i, 100 + i, BG);
        launch();
        ListView l = list(AppListFragment.class);
        for (int i = 0; i < 3; i++)
            tap(l, "T" + i);
        // With three selected, the third slot shows the third largest icon, T2.
        assertEquals(View.VISIBLE, MainActivity.progressLayout3.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.progressText3.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.progressImage3.getVisibility());
        assertSame(icons[2], MainActivity.progressImage3.getDrawable());
        tap(l, "T3");
        // With four selected, the third slot shows text instead: 4 minus 2 gives +2.
        assertEquals(View.VISIBLE, MainActivity.progressText3.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.progressImage3.getVisibility());
        assertEquals("+2", MainActivity.progressText3.getText().toString());
        tap(l, "T4");
        assertEquals("+3", MainActivity.progressText3.getText().toString());
        // Tapping T0 again unselects it, leaving T1 to T4: still +2, with T1 now first.
        tap(l, "T0");
        assertEquals("+2", MainActivity.progressText3.getText().toString());
        assertSame(icons[1], MainActivity.progressImage1.getDrawable());
    }

    @Test
    public void ruleGovernorBackupRestore() throws Exception {
        // defaultGovernor appears twice; the later line, performance, wins.
        Files.write(backup().toPath(), "defaultGovernor:ondemand\ngetprop dalvik.vm.heapsize:256\ndefaultGovernor:performance\n".getBytes());
        new GovernorBackup(Host.context());
        assertEquals("performance", prefs().getString("defaultGovernor", null));
        assertEquals("256", prefs().getString("getprop dalvik.vm.heapsize", null));
        assertEquals("", Device.suLog()); // restored, not read from the device
        prefs().edit().clear().commit();
        // An existing but empty file restores nothing and is not filled again.
        Files.write(backup().toPath(), new byte[0]);
        new GovernorBackup(Host.context());
        assertNull(prefs().getString("defaultGovernor", null));
        assertEquals("", read(backup()));
    }

    @Test
    public void rulePasswordDialog() throws Exception {
        prefs().edit().putString("myPassword", "1111").commit();
        launch();
        View[] ok = new View[1];
        View d = passwordDialog(ok);
        // With a saved password, the current-password field is shown.
        assertEquals(View.VISIBLE, d.findViewById(R.id.password0).getVisibility());
        type(d, R.id.password1, "2222");
        type(d, R.id.password2, "2222");
        assertFalse(ok[0].isEnabled()); // the current password is not given yet
        type(d, R.id.password0, "1112");
        // The current password is checked as it is typed.
        assertEquals("Wrong current password", text(d, R.id.pwInfo0));
        assertFalse(ok[0].isEnabled());
        type(d, R.id.password0, "1111");
        assertEquals("", text(d, R.id.pwInfo0));
        assertTrue(ok[0].isEnabled());
        // Two matching blank passwords are refused with the mismatch message.
        type(d, R.id.password1, " ");
        type(d, R.id.password2, " ");
        assertEquals("Password does not match", text(d, R.id.pwInfo));
        assertFalse(ok[0].isEnabled());
        type(d, R.id.password1, "3333");
        type(d, R.id.password2, "3333");
        assertTrue(ok[0].isEnabled());
        click(ok[0]);
        // The new password replaces the old one.
        assertEquals("3333", prefs().getString("myPassword", null));
    }
}
