/*
 * Runs a home-screen widget with three mode buttons and a label for the currently active mode.
 * onUpdate builds the layout for each widget id. It wires each button to a broadcast back to this
 * provider with its own action string, and draws every label into a bitmap through renderLabel.
 * When such a broadcast arrives, onReceive reads the purchase flags from the "prefs" preferences
 * and starts TransparentActivity with the chosen mode index. Labels come from
 * navigation_drawer_items_array, indexed by the stored "active" mode and by the same plain or
 * extreme indices that onReceive sends.
 */
package com.elbero.batterybooster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

public class ModeWidget extends AppWidgetProvider {
    /**
     * These action strings tag the button broadcasts, and onReceive compares the incoming action
     * against them to tell which button was pressed.
     */
    public static String speedAction = "SpeedAction",
            batteryAction = "BatteryAction",
            stabilityAction = "StabilityAction";
    /**
     * The preference and flag fields are reloaded at the start of each callback before use.
     */
    private SharedPreferences prefs;
    private Boolean speedEnabled,
            stabilityEnabled,
            batteryEnabled;

    private String[] modeNames;

    /**
     * Converts density-independent pixels to whole screen pixels, truncating; for example, 15dp at
     * a density of 3 gives 45.
     */
    private int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private Bitmap renderLabel(Context context, String label, int color, float fontSize, Boolean thin) {
        // Worked example: 40dp at density 2 gives pixels 80 and padding 80/9 = 8. The bitmap is
        // then the measured text width plus 16 wide and (int)(80/0.75) = 106 tall.
        int pixels = dpToPx(context, fontSize), padding = pixels / 9;
        Bitmap image;
        Paint paint = new Paint();
        Typeface myfont;
        if (thin)
            myfont = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        else
            myfont = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
        paint.setAntiAlias(true);
        paint.setTypeface(myfont);
        paint.setColor(color);
        paint.setTextSize(pixels);
        image = Bitmap.createBitmap((int) (paint.measureText(label) + padding * 2), (int) ((pixels / 0.75)), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        // The baseline sits at y = pixels, which leaves the lower part of the bitmap, 26 of 106
        // rows in the example, for descenders.
        canvas.drawText(label, padding, pixels, paint);
        return image;
    }

    private void launchMode(Context context, String mode) {
        Intent launchIntent = new Intent();
        // Targets TransparentActivity by explicit package and class name and passes the mode index
        // as a string extra. NEW_TASK is needed because this context belongs to a broadcast
        // receiver, not an activity.
        launchIntent.setClassName("com.elbero.batterybooster", "com.elbero.batterybooster.TransparentActivity");
        launchIntent.putExtra("mode", mode);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);
    }

    protected PendingIntent createPendingIntent(Context context, String buttonId) {
        // The intent is addressed to this provider class itself, so a button click comes back
        // through onReceive.
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(buttonId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code and flags are both 0. The three buttons still get separate PendingIntents
        // because their intents differ in action.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts such as updates; the custom
        // button actions match none of those and are handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        prefs = context.getSharedPreferences("prefs", 0);
        // Each flag records whether a mode's extreme version is unlocked; a missing key counts as
        // false.
        speedEnabled = prefs.getBoolean("bigspeed", false);
        batteryEnabled = prefs.getBoolean("bigbattery", false);
        stabilityEnabled = prefs.getBoolean("bigstability", false);
        // When a mode's extreme version is bought, its button sends the extreme index (7, 8 or
        // 9); otherwise it sends the plain index (3, 4 or 5). These are the same indices the labels
        // below use in navigation_drawer_items_array.
        if (action.equals(speedAction)) {
            if (speedEnabled)
                launchMode(context, "7");
            else
                launchMode(context, "3");
        } else if (action.equals(stabilityAction)) {
            if (stabilityEnabled)
                launchMode(context, "9");
            else
                launchMode(context, "5");
        } else if (action.equals(batteryAction)) {
            if (batteryEnabled)
                launchMode(context, "8");
            else
                launchMode(context, "4");
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        prefs = context.getSharedPreferences("prefs", 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Renders the same four labels as onUpdate from the current preferences, but sets no
        // button click handlers.
        modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);
        prefs = context.getSharedPreferences("prefs", 0);
        int mode = prefs.getInt("active", 4);
        views.setImageViewBitmap(R.id.currMode, renderLabel(context, modeNames[mode], Color.parseColor("#ffffff"), 40, true));
        speedEnabled = prefs.getBoolean("bigspeed", false);
        batteryEnabled = prefs.getBoolean("bigbattery", false);
        stabilityEnabled = prefs.getBoolean("bigstability", false);
        mode = speedEnabled ? 7 : 3;
        // Button labels use 15dp condensed text in translucent black, while the active-mode label
        // uses 40dp thin white text.
        views.setImageViewBitmap(R.id.text1, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
        mode = batteryEnabled ? 8 : 4;
        views.setImageViewBitmap(R.id.text2, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
        mode = stabilityEnabled ? 9 : 5;
        views.setImageViewBitmap(R.id.text3, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        prefs = context.getSharedPreferences("prefs", 0);
        // Each widget id gets its own RemoteViews with click handlers and freshly rendered labels,
        // which updateAppWidget pushes at the end of the loop.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setOnClickPendingIntent(R.id.speed, createPendingIntent(context, speedAction));
            views.setOnClickPendingIntent(R.id.battery, createPendingIntent(context, batteryAction));
            views.setOnClickPendingIntent(R.id.stability, createPendingIntent(context, stabilityAction));
            modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);
            prefs = context.getSharedPreferences("prefs", 0);
            // The active mode index defaults to 4 when none is stored. It indexes the name array
            // directly, so a stored value must lie within that array.
            int mode = prefs.getInt("active", 4);
            views.setImageViewBitmap(R.id.currMode, renderLabel(context, modeNames[mode], Color.parseColor("#ffffff"), 40, true));
            speedEnabled = prefs.getBoolean("bigspeed", false);
            batteryEnabled = prefs.getBoolean("bigbattery", false);
            stabilityEnabled = prefs.getBoolean("bigstability", false);
            // Each button shows the extreme mode's name when that mode is unlocked, matching what
            // onReceive launches: bigspeed true gives label 7, false gives 3.
            mode = speedEnabled ? 7 : 3;
            views.setImageViewBitmap(R.id.text1, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
            mode = batteryEnabled ? 8 : 4;
            views.setImageViewBitmap(R.id.text2, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
            mode = stabilityEnabled ? 9 : 5;
            views.setImageViewBitmap(R.id.text3, renderLabel(context, modeNames[mode], Color.parseColor("#A0000000"), 15, false));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
