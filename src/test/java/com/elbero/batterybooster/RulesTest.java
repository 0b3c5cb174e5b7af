/*
 * Robolectric tests for governor choice, heap tweaks, the mode list rows and bar graph, the mode
 * widget, and the app-lock alarm and keypad, run with the Host memory shadow and the
 * HostEventsTest label shadow. setUp puts the Device and Host fakes and Alarm's static fields back
 * to a known state before each test, because Alarm keeps its last package, lock and locked flag in
 * statics that would otherwise carry over between tests. Each test writes settings into the shared
 * "prefs" file, calls the code under test, then reads results back through Device.governor,
 * Device.suLog, views or the overlay list.
 */
package com.elbero.batterybooster;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.elbero.batterybooster.process.protector.Alarm;
import com.elbero.batterybooster.process.protector.LockOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the mode, widget, boot and app-lock jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.MemoryShadow.class, HostEventsTest.Labels.class})
public class RulesTest {
    // Every test uses this one application for prefs(), for widget broadcasts and as the alarm's
    // context.
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts with the first Device.reset flag true and ondemand for both governor
        // values; tests that need the false case or other governor lists reset again.
        Device.reset(true, "ondemand", "ondemand");
        Host.reset();
        // last, lock and locked are static on Alarm, so clearing them here makes the first alarm
        // tick of each test see no earlier app and no lock.
        ReflectionHelpers.setStaticField(Alarm.class, "last", "");
        ReflectionHelpers.setStaticField(Alarm.class, "lock", null);
        Alarm.locked = false;
    }

    SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; every test writes its settings into this same file.
        return app.getSharedPreferences("prefs", 0);
    }

    @Test
    public void cpuGovernorChoiceOrder() throws Exception {
        // userspace is the saved default, and each row whose wanted governor is not listed expects
        // it back; for example, performance mode with only ondemand and interactive writes
        // userspace.
        prefs().edit().putString("defaultGovernor", "userspace").commit();
        // available governors, 0 performance / 1 preferred (battery) / 2 advanced (stability), governor written
        String[][] cases = {
                {"ondemand performance", "0", "performance"},
                {"ondemand interactive", "0", "userspace"},
                {"ondemand smartassV2 scary wheatley", "1", "wheatley"},
                {"ondemand smartassV2", "1", "smartassV2"},
                {"ondemand xconservative2", "1", "conservative"},
                {"ondemand performance", "1", "userspace"},
                {"ondemand smartass smartassV2", "2", "smartassV2"},
                {"ondemand hotplug smartass", "2", "smartass"},
                {"ondemand pegasusqx", "2", "pegasusq"},
                {"ondemand conservative", "2", "userspace"}};
        // Each row resets the device with its own governor list, so one row's write cannot leak
        // into the next; the expected values also show that conservative counts as present when
        // only xconservative2 is listed, and pegasusq when only pegasusqx is listed.
        for (String[] c : cases) {
            Device.reset(true, c[0], "ondemand");
            apply(c[1]);
            assertEquals(c[0] + " / " + c[1], c[2], Device.governor());
        }
        // With the first reset flag false nothing is written: the governor stays ondemand and no
        // su command is logged.
        Device.reset(false, "ondemand performance", "ondemand");
        apply("0");
        assertEquals("ondemand", Device.governor());
        assertEquals("", Device.suLog());
    }

    void apply(String kind) {
        // Maps a row's kind code to a CpuGovernor call: 0 performance, 1 preferred, any other code
        // advanced.
        if (kind.equals("0"))
            CpuGovernor.setPerformanceGovernor(app);
        else if (kind.equals("1"))
            CpuGovernor.applyPreferredGovernor(app);
        else
            CpuGovernor.applyAdvancedGovernor(app);
    }

    @Test
    public void heapSizeTweakSizes() throws Exception {
        // No getprop sizes are saved yet, so this call must log nothing.
        HeapSizeTweak.applyHeapTweak(app, "bigbattery");
        assertEquals("without the saved sizes nothing runs", "", Device.suLog());
        // With both sizes saved, bigspeed and stock still log nothing, so only bigbattery writes
        // in this test.
        prefs().edit().putString("getprop dalvik.vm.heapsize", "128").putString("getprop dalvik.vm.heapgrowthlimit", "64").commit();
        HeapSizeTweak.applyHeapTweak(app, "bigspeed");
        HeapSizeTweak.applyHeapTweak(app, "stock");
        assertEquals("", Device.suLog());
        HeapSizeTweak.applyHeapTweak(app, "bigbattery");
        // both branches ask the same root check, so with root the first (wifi) set runs, never the heapsize one
        String[] run = Device.suLog().replace("true\n", "").split("\n");
        assertEquals(3, run.length);
        assertEquals("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system", run[0]);
        assertTrue(run[1], run[1].contains("wifi.supplicant_scan_interval=150"));
        assertEquals("mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system", run[2]);
        // With the first reset flag false, bigbattery runs nothing even though the sizes are still
        // saved.
        Device.reset(false, "ondemand", "ondemand");
        HeapSizeTweak.applyHeapTweak(app, "bigbattery");
        assertEquals("", Device.suLog());
    }

    @Test
    public void modeListAdapterRowKinds() {
        // A set-up activity gives the adapter a themed context to inflate its rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] titles = app.getResources().getStringArray(R.array.navigation_drawer_items_array);
        // Thirteen items, one per drawer title, all with the same icon, so any difference between
        // rows comes from their position.
        ModeItem[] items = new ModeItem[13];
        for (int i = 0; i < 13; i++)
            items[i] = new ModeItem(R.drawable.speed, titles[i]);
        ModeListAdapter adapter = new ModeListAdapter(activity, R.layout.drawner_list_item, items);

        // Row 0 is the graph view, which the adapter also keeps in its static graph field with
        // three bars.
        View graph = adapter.getView(0, null, null);
        assertSame(graph, ModeListAdapter.graph);
        assertEquals(3, ModeListAdapter.graph.getBars().size());
        // Row 2 is a plain divider, while rows 6 and 10 are section headers whose only content is
        // their text.
        assertEquals(R.id.divider, adapter.getView(2, null, null).getId());
        assertEquals("Extreme", ((TextView) adapter.getView(6, null, null)).getText().toString());
        assertEquals("Others", ((TextView) adapter.getView(10, null, null)).getText().toString());
        // Expected name colour per position; 0 means that row's colour is not checked in this
        // loop.
        int[] colours = {0, 0, 0, R.color.light_blue, R.color.green_light, R.color.purple_red, 0,
                R.color.light_blue, R.color.green_light, R.color.purple_red, 0, 0, 0};
        for (int row : new int[] {1, 3, 4, 5, 7, 8, 9, 11, 12}) {
            View v = adapter.getView(row, null, null);
            TextView name = v.findViewById(R.id.textViewName);
            assertEquals(titles[row], name.getText().toString());
            if (colours[row] != 0)
                assertEquals("row " + row, app.getColor(colours[row]), name.getCurrentTextColor());
            // Rows 1, 5, 9 and 11 end a group, so their divider is hidden; every other checked row
            // shows it.
            boolean last = row == 1 || row == 5 || row == 9 || row == 11;
            assertEquals("row " + row, last ? View.GONE : View.VISIBLE, v.findViewById(R.id.divider).getVisibility());
        }
        // Rows 11 and 12 are checked against fixed colour ints rather than colour resources.
        assertEquals(-14843201, ((TextView) adapter.getView(11, null, null).findViewById(R.id.textViewName)).getCurrentTextColor());
        assertEquals(-16742682, ((TextView) adapter.getView(12, null, null).findViewById(R.id.textViewName)).getCurrentTextColor());
    }

    static List<Float> values(BarGraph graph) {
        // Host.idle(2000) first lets animations started by applyPercents or animateBars finish, so
        // the values read are the settled ones.
        Host.idle(2000);
        List<Float> l = new ArrayList<>();
        for (Bar b : graph.getBars())
            l.add(b.getValue());
        return l;
    }

    @Test
    public void graphBarsFourthBar() {
        BarGraph graph = new BarGraph(app);
        ArrayList<Bar> bars = GraphBars.createGraphBars(app);
        // Two extra bars beyond the three from createGraphBars show that every call leaves bars
        // past the third at 100.
        bars.add(new Bar());
        bars.add(new Bar());
        graph.setBars(bars);
        // Row 7 sets 70, 5 and 10; in the next call the true flag zeroes the first three bars
        // instead of applying row 4.
        GraphBars.applyPercents(7, 600, graph, app, false);
        assertEquals(List.of(70f, 5f, 10f, 100f, 100f), values(graph));
        GraphBars.applyPercents(4, 600, graph, app, true);
        assertEquals(List.of(0f, 0f, 0f, 100f, 100f), values(graph));
        GraphBars.applyPercents(4, 600, graph, app, false);
        // Row 4 sets 10, 40 and 20, and row 11 has no percents, so those values remain; the
        // null-graph call after it must not throw.
        GraphBars.applyPercents(11, 600, graph, app, false);
        assertEquals("a row without percents changes nothing", List.of(10f, 40f, 20f, 100f, 100f), values(graph));
        GraphBars.applyPercents(3, 600, null, app, false);

        // With false the first three bars get values in [0, 100); with true they go to 0.
        ModeListAdapter.animateBars(graph, false);
        List<Float> random = values(graph);
        for (int i = 0; i < 3; i++)
            assertTrue(random.get(i) >= 0 && random.get(i) < 100);
        assertEquals(List.of(100f, 100f), random.subList(3, 5));
        ModeListAdapter.animateBars(graph, true);
        assertEquals(List.of(0f, 0f, 0f, 100f, 100f), values(graph));
    }

    @Test
    public void modeWidgetLabels() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A new widget shows the default labels before any mode preference is set.
        int id = widgets.createWidget(ModeWidget.class, R.layout.widget);
        assertEquals(List.of("Battery", "Speed", "Battery", "Stability"), HostEventsTest.labels(widgets.getViewFor(id)));
        // bigspeed and bigstability on with active 9 turn the labels into the Extreme ones once
        // the update broadcast names this widget id.
        prefs().edit().putBoolean("bigspeed", true).putBoolean("bigstability", true).putInt("active", 9).commit();
        app.sendBroadcast(new Intent(app, ModeWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        Host.idle(100);
        View widget = widgets.getViewFor(id);
        assertEquals(List.of("Extreme stability", "Extreme speed", "Battery", "Extreme stability"), HostEventsTest.labels(widget));
        // Each pair is a widget button and the mode extra its click must put on the started
        // activity.
        int[][] taps = {{R.id.speed, 7}, {R.id.battery, 4}, {R.id.stability, 9}};
        for (int[] tap : taps) {
            widget.findViewById(tap[0]).performClick();
            Host.idle(100);
            assertEquals("" + tap[1], shadowOf(app).getNextStartedActivity().getStringExtra("mode"));
        }
    }

    /** Runs one alarm tick with this app in front and returns how many lock overlays are up. */
    int tick(String pkg) {
        // Each tick resets Host and runs only pkg with importance 100 (IMPORTANCE_FOREGROUND), so
        // the alarm sees exactly one app.
        Host.reset();
        Host.run(pkg, 1, 100, 1000);
        new Alarm().onReceive(app, new Intent());
        return HostEventsTest.overlays().size();
    }

    @Test
    public void alarmChangeDetection() {
        // Mail and notes are marked protected by their package name plus PW_PROTECTED; clock has
        // no key, so it is never locked.
        prefs().edit().putBoolean("org.example.mailPW_PROTECTED", true).putBoolean("org.example.notesPW_PROTECTED", true).commit();
        assertEquals("the first app seen is locked too", 1, tick("org.example.mail"));
        assertEquals(1, tick("org.example.mail"));
        assertEquals(0, tick("org.example.clock"));
        assertEquals(1, tick("org.example.notes"));
        assertEquals("staying in the locked app adds no second keypad", 1, tick("org.example.notes"));
        assertTrue(Alarm.locked);
        // Moving to the unprotected clock clears Alarm.locked and brings the overlay count back to
        // 0.
        assertEquals(0, tick("org.example.clock"));
        assertFalse(Alarm.locked);

        Host.reset();
        // A two-package process and notes at importance 400 (IMPORTANCE_BACKGROUND) sit next to
        // mail at 100, and only mail may be picked.
        android.app.ActivityManager.RunningAppProcessInfo shared = new android.app.ActivityManager.RunningAppProcessInfo(
                "shared", 9, new String[] {"org.example.a", "org.example.b"});
        Host.PROCESSES.add(shared);
        Host.run("org.example.notes", 8, 400, 1000);
        Host.run("org.example.mail", 10, 100, 1000);
        assertEquals("shared and background processes are skipped", "org.example.mail", Alarm.getForegroundPackage(app));
    }

    @Test
    public void lockOverlayDigitEntry() {
        // The password is 120; the keys below type 1, 2 and 3, delete twice and type 2, leaving
        // 12, so a final 0 completes it.
        prefs().edit().putString("myPassword", "120").commit();
        LockOverlay lock = new LockOverlay(app);
        lock.addOverlay();
        Alarm.locked = true;
        View keypad = HostEventsTest.overlays().get(0);
        EditText pw = keypad.findViewById(R.id.pw);
        // The first delete on an empty field must leave it empty instead of failing.
        int[] keys = {R.id.bremove, R.id.b1, R.id.b2, R.id.b3, R.id.bremove, R.id.bremove, R.id.b2};
        String[] shown = {"", "1", "12", "123", "12", "1", "12"};
        for (int i = 0; i < keys.length; i++) {
            keypad.findViewById(keys[i]).performClick();
            assertEquals(shown[i], pw.getText().toString());
        }
        // While the typed text differs from the password, the keypad stays as the only overlay.
        assertEquals(1, HostEventsTest.overlays().size());
        // Typing 0 makes the text 120, which matches, so the overlay is removed and locked is
        // cleared.
        keypad.findViewById(R.id.b0).performClick();
        assertTrue(HostEventsTest.overlays().isEmpty());
        assertFalse(Alarm.locked);
    }
}
