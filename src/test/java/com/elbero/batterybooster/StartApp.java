/*
 * Builds a fake rooted device with three installed apps and running processes, launches
 * MainActivity through Host, then prints the action bar title, the pager page titles and the
 * visible texts, and writes a PNG of the whole window. NATIVE graphics mode makes drawing into the
 * bitmap render real pixels, and the qualifiers fix a 360 by 800 dp screen so the output is
 * repeatable.
 */
package com.elbero.batterybooster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.ActivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: launches MainActivity, prints its screen, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.MemoryShadow.class, qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.reset(true, "ondemand performance conservative smartassV2", "ondemand");
        Host.reset();
        Host.install("org.example.mail", "Mail", false, true, 12_000_000);
        Host.install("org.example.maps", "Maps", false, true, 30_000_000);
        Host.install("org.example.clock", "Clock", true, true, 4_000_000);
        // The three processes cover background, service and foreground importance, so each level
        // appears on screen.
        Host.run("org.example.mail", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND, 40_000);
        Host.run("org.example.maps", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE, 90_000);
        Host.run("org.example.clock", 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 20_000);
        MainActivity main = Host.launch();
        // Five seconds of idle time lets startup work and animations settle before the screen is
        // read.
        Host.idle(5000);
        System.out.println("Action bar: " + main.getActionBar().getTitle());
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i)
                    + (i == pager.getCurrentItem() ? " (current)" : ""));
        print(main.getWindow().getDecorView(), "");
        View v = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must already exist.
        File png = new File("target/screen.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Prints each list's rows and every visible text, in view order. */
    private static void print(View v, String list) {
        // A ListView is checked before visibility and printed from its adapter with each row built
        // fresh, so all of its rows are listed, even ones off screen.
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            System.out.println("List " + v.getResources().getResourceEntryName(v.getId()) + ":");
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                View row = l.getAdapter().getView(i, null, l);
                StringBuilder s = new StringBuilder();
                texts(row, s);
                System.out.println("  - " + s.toString().trim());
            }
        } else if (!v.isShown()) {
            return;
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), list);
        }
    }

    /**
     * Collects every TextView's text under a row, shown or not, each followed by two spaces, which
     * print trims off the end.
     */
    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView)
            s.append(((TextView) v).getText()).append("  ");
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), s);
    }
}
