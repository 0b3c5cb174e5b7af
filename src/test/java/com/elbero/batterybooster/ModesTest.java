/*
 * Robolectric tests for the main activity's mode screens: the drawer's mode rows and their graphs,
 * expandable help lists and buttons, a full mode activation through MovieScreen, the tutorial and
 * about lists, the options menu, and billing callbacks. setUp builds a fake device (governors, a
 * getprop script, a build.prop), installs and runs host apps, and launches MainActivity. It then
 * swaps in a Store stub as the static billingHelper so purchase requests are recorded rather than
 * sent. UI changes are settled with frames(), which idles the looper and draws the decor view,
 * rather than with Host.idle alone, because some screens only progress while being drawn.
 */
package com.elbero.batterybooster;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.d.a.a.a.h;
import com.echo.holographlibrary.BarGraph;
import com.elbero.batterybooster.process.MainFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the mode screens: drawer mode rows, activating a mode, tutorial and about, options menu, billing results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.MemoryShadow.class)
public class ModesTest {
    /**
     * The single permission pushApp marks as requested and granted for an installed app.
     */
    static final String PUSH = "com.google.android.c2dm.permission.RECEIVE";
    MainActivity main;
    Store store;

    /** The store as the billing library answers: records each purchase asked for; unpaid unless told. */
    static class Store extends com.d.a.a.a.c {
        /**
         * Kept in call order; tests read the latest entry or the total count.
         */
        final List<String> asked = new ArrayList<>();
        boolean paid;

        Store(MainActivity m) {
            super(m, "key", m);
        }

        @Override
        public boolean c(String productId) {
            // The product id is recorded before delegating, so it is kept whatever the superclass
            // then does.
            asked.add(productId);
            return super.c(productId);
        }

        @Override
        public boolean a(String productId) {
            // The product id is ignored, so every product gets the same answer.
            return paid;
        }
    }

    @Before
    public void setUp() throws Exception {
        Device.reset(true, "ondemand performance conservative smartassV2", "ondemand");
        Host.reset();
        pushApp("org.example.mail");
        Host.install("org.example.clock", "Clock", true, true, 1000);
        // Clock runs as pid 100 with 10,000 KB PSS, so process lists have an entry to show.
        Host.run("org.example.clock", 100, 100, 10_000);
        // The script prints 256m for dalvik.vm.heapsize and 96m for any other property.
        Device.write("system/bin/getprop", "#!/bin/sh\n[ $1 = dalvik.vm.heapsize ] && echo 256m || echo 96m\n");
        // The scan interval starts at 15; activatingMode expects it rewritten to 150.
        Device.write("system/build.prop", "ro.x=1\nwifi.supplicant_scan_interval=15\n");
        main = Host.launch();
        store = new Store(main);
        // Replaced after launch and held in a static field, so later purchase calls from any
        // screen reach this stub.
        MainActivity.billingHelper = store;
        frames(1000);
    }

    /** Lets the host draw the main window's frames for this long, as the screen would. */
    void frames(int ms) {
        View decor = main.getWindow().getDecorView();
        // The bitmap matches the decor's laid-out size. createBitmap rejects a zero width or
        // height, so the window must already be laid out by launch.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms: frames(1000) runs 63 steps, for t from 0 to 992, idling 1008 ms in all.
        for (int t = 0; t < ms; t += 16) {
            Host.idle(16);
            decor.draw(canvas);
        }
    }

    /** Installs an app, not running, that may receive pushes. */
    static void pushApp(String pkg) throws Exception {
        Host.install(pkg, "Mail", false, true, 1000);
        // This edits the package manager's stored record of the package, so later permission
        // queries see the push permission.
        PackageInfo p = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        p.requestedPermissions = new String[] {PUSH};
        // Flags line up by index with requestedPermissions, so entry 0 is marked granted.
        p.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
    }

    /** Taps the button with this text in the dialog on top. */
    static void tapDialog(String text) {
        // Matches only a Button whose text equals this exactly; with no match, find returns null
        // and the click throws.
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text).performClick();
        Host.idle(100);
    }

    View choose(int row) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer row is used as both position and id; no row view is passed.
        drawer.performItemClick(null, row, row);
        // 2000 ms of frames let the drawer close and the fragment swap finish before the content
        // frame is read.
        frames(2000);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f.getView();
    }

    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((ListItem) list.getAdapter().getItem(i)).getTitle().toString());
        return texts;
    }

    /** Taps a row of an expandable list and returns it after its animation. */
    static ListItem tapRow(ListView list, int row) {
        // 500 ms of idling covers the expand or collapse animation before heights are compared.
        list.performItemClick(list.getChildAt(row), row, row);
        Host.idle(500);
        return (ListItem) list.getAdapter().getItem(row);
    }

    SharedPreferences prefs() {
        return main.getSharedPreferences("prefs", 0);
    }

    @Test
    public void drawerModeRows() {
        // row, its texts, its graph's three percents
        int[][] rows = {{3, R.array.texts_speed, 40, 10, 20}, {4, R.array.texts_battery, 10, 40, 20},
                {5, R.array.texts_stability, 15, 15, 40}, {7, R.array.texts_extreme_speed, 70, 5, 10},
                {8, R.array.texts_extreme_battery, 5, 70, 10}, {9, R.array.texts_extreme_stability, 20, 20, 70}};
        // Indexed by (row - 3) % 4, so rows 3, 4 and 5 give 0, 1 and 2, and rows 7, 8 and 9 give 4
        // % 4 = 0, 1 and 2.
        int[] colours = {R.color.light_blue, R.color.green_light, R.color.purple_red};
        // Indexed by row - 7 for the extreme rows: 7 is speed, 8 battery and 9 stability.
        String[] products = {"speed", "battery", "stability"};
        for (int[] p : rows) {
            int row = p[0];
            View screen = choose(row);
            assertTrue(main.findViewById(R.id.content_frame).isShown());
            BarGraph graph = screen.findViewById(R.id.bargraph);
            for (int i = 0; i < 3; i++)
                assertEquals("row " + row, p[i + 2], graph.getBars().get(i).getValue(), 0.01);
            ListView list = screen.findViewById(R.id.list);
            assertEquals(List.of(main.getResources().getStringArray(p[1])), rows(list));
            // Height before expanding; a second tap must restore exactly this value.
            int collapsed = list.getChildAt(1).getHeight();
            assertEquals(R.drawable.up, tapRow(list, 1).getIconRes());
            assertTrue(list.getChildAt(1).getHeight() > collapsed);
            assertEquals(R.drawable.down, tapRow(list, 1).getIconRes());
            assertEquals(collapsed, list.getChildAt(1).getHeight());
            Button activate = screen.findViewById(R.id.activate);
            assertEquals(main.getColor(colours[(row - 3) % 4]), ((ColorDrawable) activate.getBackground()).getColor());
            // Rows above 6 are locked. Clicking asks the store for com.elbero.batterybooster plus
            // the product, and because the stub is unpaid, the big flag stays false and the label
            // is unchanged.
            if (row > 6) {
                assertEquals("Unlock mode", activate.getText().toString());
                activate.performClick();
                assertEquals("com.elbero.batterybooster." + products[row - 7], store.asked.get(store.asked.size() - 1));
                assertFalse(prefs().getBoolean("big" + products[row - 7], false));
                assertEquals("Unlock mode", activate.getText().toString());
            } else
                assertEquals("Activate", activate.getText().toString());
        }
        // One request for each of the three locked rows, and none from the others.
        assertEquals(3, store.asked.size());
    }

    @Test
    public void activatingMode() throws Exception {
        // Five running services, Service1 to Service5, which are expected as the last five lines
        // of the MovieScreen log.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            services.add(new ActivityManager.RunningServiceInfo());
            services.get(i - 1).service = new ComponentName("org.example", "org.example.Service" + i);
        }
        shadowOf((ActivityManager) main.getSystemService(ActivityManager.class)).setServices(services);
        choose(4).findViewById(R.id.activate).performClick();
        tapDialog("Yes");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("mode"));
        MovieScreen movie = Robolectric.buildActivity(MovieScreen.class, intent).setup().get();
        TextView title = movie.findViewById(R.id.title);
        assertEquals("Reading CPU info…", title.getText().toString());
        // each text the title shows, in order
        List<String> shown = new ArrayList<>();
        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) {}
            public void onTextChanged(CharSequence t, int a, int b, int c) {}
            public void afterTextChanged(Editable t) {
                // Only records a text that differs from the last one recorded, so repeated updates
                // with the same title count once.
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(t.toString()))
                    shown.add(t.toString());
            }
        });
        // Ten seconds lets every step of the activation run.
        Host.idle(10000);
        // The scan interval line reflects build.prop's 15 rewritten to 150.
        assertEquals(List.of("CPU governor: power saving", "Reading memory info…", "Wi-Fi scan interval: 150 s",
                "Checking services…", "Background apps stopped", "Done. Mode applied."), shown);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < movie.adapter.getCount(); i++)
            lines.add(movie.adapter.getItem(i));
        // The log is checked from the end: the seventh line from the end is the memory total, the
        // sixth is the low-memory flag, and the last five are the services.
        assertTrue(lines.get(lines.size() - 7).startsWith("Total Available Memory :") && lines.get(lines.size() - 7).endsWith("M"));
        assertEquals("In low memory situation:false", lines.get(lines.size() - 6));
        assertEquals(List.of("org.example.Service1", "org.example.Service2", "org.example.Service3", "org.example.Service4",
                "org.example.Service5"), lines.subList(lines.size() - 5, lines.size()));
        assertEquals("conservative", Device.governor());
        // The governor is reset to "ondemand" first, so a recreated screen must write
        // "conservative" again for the check below to pass.
        Device.write(Device.CPUFREQ + "scaling_governor", "ondemand\n");
        Robolectric.buildActivity(MovieScreen.class, intent).setup().recreate();
        Host.idle(1000);
        assertEquals("recreated (turned, say), it applies the same mode", "conservative", Device.governor());
        assertTrue(Device.read("system/build.prop").contains("\nwifi.supplicant_scan_interval=150\n"));
        assertTrue(Device.suLog().contains("am force-stop org.example.mail"));

        Button ok = movie.findViewById(R.id.button);
        // The first tap stores mode 4 as active; choosing Reboot appends reboot to the su log and
        // keeps the screen open.
        ok.performClick();
        assertEquals(4, prefs().getInt("active", 0));
        tapDialog("Reboot");
        assertTrue(Device.suLog().endsWith("reboot\n"));
        assertFalse(movie.isFinishing());
        // The second tap with Later finishes MovieScreen, and the main screen is expected to show
        // the drawer open, the Battery title and a widget update broadcast.
        ok.performClick();
        tapDialog("Later");
        assertTrue(movie.isFinishing());
        frames(1000);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("Active - Battery", main.getActionBar().getTitle().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
    }

    @Test
    public void tutorialAndAbout() {
        // Drawer rows 11 and 12 are the tutorial and about screens.
        ListView list = choose(11).findViewById(R.id.list);
        assertEquals(List.of(main.getResources().getStringArray(R.array.texts_tutorial)), rows(list));
        assertEquals("Tutorial", main.getActionBar().getTitle().toString());
        int collapsed = list.getChildAt(1).getHeight();
        assertEquals(R.drawable.up, tapRow(list, 1).getIconRes());
        assertTrue(list.getChildAt(1).getHeight() > collapsed);
        // Row 0 is a divider, so tapping it must leave its height unchanged.
        int divider = list.getChildAt(0).getHeight();
        tapRow(list, 0);
        assertEquals("a divider does not open", divider, list.getChildAt(0).getHeight());
        list = choose(12).findViewById(R.id.list);
        assertEquals(List.of(main.getResources().getStringArray(R.array.texts_about)), rows(list));
        assertEquals("About", main.getActionBar().getTitle().toString());
    }

    @Test
    public void optionsMenu() {
        assertTrue(main.optionsMenu.findItem(R.id.remove).isVisible());
        // The menu tap asks the stub for removeads. Because the stub is unpaid, the pref, the
        // adsRemoved field and the item's visibility stay unchanged.
        shadowOf(main).clickMenuItem(R.id.remove);
        assertEquals(List.of("com.elbero.batterybooster.removeads"), store.asked);
        Host.idle(100);
        assertFalse(prefs().getBoolean("removeads", false));
        assertFalse(main.adsRemoved);
        assertTrue(main.optionsMenu.findItem(R.id.remove).isVisible());

        // The drawer is closed first, so opening it through the open_menu item can be observed.
        MainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
        frames(1000);
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        shadowOf(main).clickMenuItem(R.id.open_menu);
        frames(1000);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("Active - Current mode", main.getActionBar().getTitle().toString());
    }

    @Test
    public void billingResults() {
        // pro is false, so row 7 starts locked and reads "Unlock mode".
        prefs().edit().putBoolean("pro", false).commit();
        Button activate = choose(7).findViewById(R.id.activate);
        assertEquals("Unlock mode", activate.getText().toString());
        // Pairs a product suffix with the pref flag it should set; removeads uses the same name
        // for both.
        String[][] flags = {{"speed", "bigspeed"}, {"battery", "bigbattery"}, {"stability", "bigstability"}, {"removeads", "removeads"}};
        for (String[] f : flags) {
            // Each result passed to main.a with a full product id is expected to set that
            // product's flag.
            main.a("com.elbero.batterybooster." + f[0], new h());
            assertTrue(f[1], prefs().getBoolean(f[1], false));
        }
        // After "pro", the locked row's button must read Activate, the confirm button CONFIRM and
        // ads be removed. After idling, the remove item is hidden and a widget update has been
        // broadcast.
        main.a("pro", new h());
        assertTrue(prefs().getBoolean("pro", false));
        assertEquals("Activate", activate.getText().toString());
        assertEquals("CONFIRM", MainFragment2.mainButton.getText().toString());
        assertTrue(main.adsRemoved);
        Host.idle(100);
        assertFalse(main.optionsMenu.findItem(R.id.remove).isVisible());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));

        // With prefs cleared and the stub answering true for every id, main.j() is expected to set
        // all four flags again.
        prefs().edit().clear().commit();
        store.paid = true;
        main.j();
        for (String[] f : flags)
            assertTrue(f[1], prefs().getBoolean(f[1], false));
    }
}
