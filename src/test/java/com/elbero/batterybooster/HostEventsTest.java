/*
 * Robolectric tests for work the system starts without the user opening the app: widget update
 * broadcasts and widget taps, the boot broadcast that reapplies the stored mode, and the app lock
 * driven by ScreenService alarms. setUp resets the fake device and host, installs a push-capable
 * "Mail" app and a system "Clock" app, and puts Clock in front. The Labels shadow lets widget
 * images be read back as text. Static Alarm fields are reset here because static state outlives a
 * single test. Most checks follow one pattern: send a broadcast or tap, idle the main looper, then
 * take the started activity or service from the shadow's queue and drive it by hand.
 */
package com.elbero.batterybooster;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elbero.batterybooster.process.protector.Alarm;
import com.elbero.batterybooster.process.protector.ScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs the host starts: widget updates and taps, boot, app lock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.MemoryShadow.class, HostEventsTest.Labels.class, HostEventsTest.ServiceIntents.class})
public class HostEventsTest {
    // Application shared by every helper in this class; prefs() and the started-activity and
    // started-service queues are read from it.
    Application app = RuntimeEnvironment.getApplication();

    /** Remembers the text drawn on each bitmap, so a widget's label images can be read. */
    @Implements(Canvas.class)
    public static class Labels extends ShadowLegacyCanvas {
        /**
         * Identity keys match the exact Bitmap object a widget ImageView holds, not equal-looking
         * copies. A later drawText on the same bitmap overwrites the entry, so each value is the
         * last text drawn on it.
         */
        static final Map<Bitmap, String> DRAWN = new IdentityHashMap<>();
        /**
         * Set only by the Bitmap constructor below; a canvas made any other way leaves it null, so
         * its text lands under the null key, which IdentityHashMap accepts.
         */
        Bitmap target;

        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            // The legacy shadow's own constructor still runs, so drawing behaves as it normally
            // would under Robolectric.
            super.__constructor__(bitmap);
            target = bitmap;
        }

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // The call is delegated first, so recording the text never changes what the canvas
            // draws.
            super.drawText(text, x, y, paint);
            DRAWN.put(target, text);
        }
    }

    /** The platform's rule for implicit service intents: refused only from target SDK 21 (this app targets 19). */
    @Implements(className = "android.app.ContextImpl")
    public static class ServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            // With a target below 21, implicit service intents skip validation entirely; at 21 or
            // above, the stock check applies.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
                super.validateServiceIntent(service);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Available governors and the current one, "ondemand"; the boot test reuses exactly these
        // arguments for each case.
        Device.reset(true, "ondemand performance conservative smartassV2", "ondemand");
        Host.reset();
        ModesTest.pushApp("org.example.mail");
        Host.install("org.example.clock", "Clock", true, true, 1000);
        foreground("org.example.clock");
        // Alarm keeps its state in static fields, so without this one test's lock would carry into
        // the next.
        ReflectionHelpers.setStaticField(Alarm.class, "last", "");
        ReflectionHelpers.setStaticField(Alarm.class, "lock", null);
        Alarm.locked = false;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("prefs", 0);
    }

    // Host.reset drops every process first, so afterwards pkg is the only one running: pid 1,
    // importance 100 (foreground) and 10,000 KB PSS.
    static void foreground(String pkg) {
        Host.reset();
        Host.run(pkg, 1, 100, 10_000);
    }

    /** The texts drawn on a widget's current-mode image and its three mode buttons. */
    static List<String> labels(View widget) {
        List<String> l = new ArrayList<>();
        // The order is current-mode image first, then the three buttons. Each lookup expects a
        // BitmapDrawable whose bitmap Labels has seen drawn on; otherwise the entry is null.
        for (int id : new int[] {R.id.currMode, R.id.text1, R.id.text2, R.id.text3})
            l.add(Labels.DRAWN.get(((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap()));
        return l;
    }

    /** Taps a widget button and returns the row of the TransparentActivity it opens. */
    TransparentActivity tapWidget(View widget, int button) {
        widget.findViewById(button).performClick();
        // The tap is handled asynchronously, so the looper must run before the started activity
        // can be read.
        Host.idle(100);
        // Reading the intent removes it from the queue, so each tap must be read exactly once.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the very intent the widget sent, so its "mode" extra is what
        // the checks see.
        return Robolectric.buildActivity(TransparentActivity.class, open).setup().get();
    }

    static String mode(Intent i) {
        return i.getStringExtra("mode");
    }

    @Test
    public void widget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(ModeWidget.class, R.layout.widget, 2);
        // Stored mode 5 is expected to label the current-mode image "Stability" on both widgets.
        prefs().edit().putInt("active", 5).commit();
        app.sendBroadcast(new Intent(app, ModeWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        Host.idle(100);
        for (int id : ids)
            assertEquals(List.of("Stability", "Speed", "Battery", "Stability"), labels(widgets.getViewFor(id)));

        View widget = widgets.getViewFor(ids[1]);
        // Each entry pairs a button id with the mode extra its dialog should carry: speed is 3,
        // stability is 5 and battery is 4.
        int[][] taps = {{R.id.speed, 3}, {R.id.stability, 5}, {R.id.battery, 4}};
        for (int[] tap : taps) {
            TransparentActivity dialog = tapWidget(widget, tap[0]);
            assertEquals("" + tap[1], mode(dialog.getIntent()));
            // Only the mode-5 dialog is cancelled; the others stay open, and each next tap still
            // starts a fresh activity.
            if (tap[1] == 5) {
                ModesTest.tapDialog("Cancel");
                assertTrue(dialog.isFinishing());
            }
        }
        // recreated (turned, say), the battery dialog shows again and still opens row 4
        Robolectric.buildActivity(TransparentActivity.class, new Intent().putExtra("mode", "4")).setup().recreate();
        // Activating from the recreated dialog must start MovieScreen with mode "4", the same
        // value as before recreation.
        ModesTest.tapDialog("Activate");
        Intent movie = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieScreen.class.getName(), movie.getComponent().getClassName());
        assertEquals("4", mode(movie));
    }

    @Test
    public void boot() throws Exception {
        // Each pair is a stored active mode and the governor expected after boot. For example, 7
        // gives "performance" and 9 gives "smartassV2"; 5 leaves "ondemand" as set by reset.
        String[][] cases = {{"3", "performance"}, {"7", "performance"}, {"4", "conservative"}, {"8", "conservative"},
                {"9", "smartassV2"}, {"5", "ondemand"}};
        for (String[] c : cases) {
            // The device is reset each time, so every case starts from "ondemand" rather than the
            // previous case's governor.
            Device.reset(true, "ondemand performance conservative smartassV2", "ondemand");
            prefs().edit().putInt("active", Integer.parseInt(c[0])).commit();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            Host.idle(100);
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(BootService.class.getName(), start.getComponent().getClassName());
            // The boot receiver only requests the service, so the test creates it and delivers
            // start id 1 itself.
            Robolectric.buildService(BootService.class, start).create().startCommand(0, 1);
            assertEquals("mode " + c[0], c[1], Device.governor());
            // Mail is force-stopped in every case except mode 5.
            assertEquals(!c[0].equals("5"), Device.suLog().contains("am force-stop org.example.mail\n"));
        }
    }

    static List<View> overlays() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> l = new ArrayList<>();
        // Only overlays containing a pw view count as lock screens; any other window the manager
        // holds is ignored.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
            if (v.findViewById(R.id.pw) != null)
                l.add(v);
        return l;
    }

    /** Brings this app to the front, lets the scheduled alarm go off, returns the lock overlays up. */
    static int in(String pkg, ShadowAlarmManager alarms) throws Exception {
        foreground(pkg);
        alarms.peekNextScheduledAlarm().operation.send();
        Host.idle(100);
        return overlays().size();
    }

    @Test
    public void appLock() throws Exception {
        Host.install("org.example.maps", "Maps", false, true, 1000);
        MainActivity main = Host.launch();
        ListView apps = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.elbero.batterybooster.process.MainFragment)
                apps = f.getView().findViewById(R.id.list);
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView name = apps.getChildAt(i).findViewById(R.id.text);
            if (name != null && "Mail".contentEquals(name.getText()))
                apps.getChildAt(i).findViewById(R.id.button).performClick();
        }
        // Mail's row button was tapped above, so hibernating with confirmation should mark
        // org.example.mailPW_PROTECTED.
        MainActivity.hibernateButton.performClick();
        MainActivity.yesButton.performClick();
        Host.idle(1000);
        assertTrue(prefs().getBoolean("org.example.mail" + "PW_PROTECTED", false));
        // The newest dialog is expected to be the password prompt; both fields must match for "12"
        // to be saved as myPassword.
        MaterialDialog pw = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password1)).setText("12");
        ((EditText) pw.findViewById(R.id.password2)).setText("12");
        pw.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("12", prefs().getString("myPassword", ""));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), start.getComponent().getClassName());
        // startCommand is given start id 1 here; the relayed screen intents below use 2.
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        // The repeating check runs every 1500 ms.
        assertEquals(1500, alarms.peekNextScheduledAlarm().interval);
        // Screen off must leave no alarm scheduled, and screen on must schedule one again. Each
        // broadcast is relayed as a new service start that the test feeds to onStartCommand.
        for (String screen : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(screen));
            Host.idle(100);
            Intent relay = shadowOf(app).getNextStartedService();
            service.get().onStartCommand(relay, 0, 2);
            assertEquals(screen.equals(Intent.ACTION_SCREEN_ON), alarms.peekNextScheduledAlarm() != null);
        }

        // Clock comes to the front first, so the next call sees a switch from another app to Mail.
        in("org.example.clock", alarms);
        assertEquals(1, in("org.example.mail", alarms));
        assertTrue(Alarm.locked);
        View lock = overlays().get(0);
        // Tapping b1 then b2 is expected to remove the overlay and clear Alarm.locked.
        lock.findViewById(R.id.b1).performClick();
        lock.findViewById(R.id.b2).performClick();
        assertTrue(overlays().isEmpty());
        assertFalse(Alarm.locked);
        // Once unlocked, Mail is expected to stay free of the lock overlay while it remains in
        // front.
        assertEquals("unlocked, the app stays open", 0, in("org.example.mail", alarms));

        // Leaving for Maps and coming back locks Mail again. bback must close the overlay and
        // start a home-category activity.
        assertEquals(0, in("org.example.maps", alarms));
        assertEquals(1, in("org.example.mail", alarms));
        overlays().get(0).findViewById(R.id.bback).performClick();
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Here the lock is left showing; switching back to Maps must remove it, so the count is
        // zero.
        in("org.example.maps", alarms);
        assertEquals(1, in("org.example.mail", alarms));
        assertEquals(0, in("org.example.maps", alarms));
    }
}
