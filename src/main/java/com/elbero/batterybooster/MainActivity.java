/*
 * Runs the main screen of an app that acts on running processes and installed apps. A navigation
 * drawer switches between a home layout, which holds a pager of process lists, and fragments
 * placed in a content frame. A bottom control strip offers actions for the apps the user has
 * selected. The list fragments report selection changes through the static updateSelection, which
 * reads their adapters, updates the selection text and shows or hides the controls. An action
 * button records pendingAction and actionMode, fills the info panel and slides in the confirm
 * panel; confirming passes actionMode to ProcessController.performAction, or opens the pro dialog
 * for gated modes. Billing callbacks write purchase flags into the "prefs" file, and the
 * interstitial ad reloads itself after each callback.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elbero.batterybooster.process.AppListFragment;
import com.elbero.batterybooster.process.AppProcess;
import com.elbero.batterybooster.process.MainFragment2;
import com.elbero.batterybooster.process.ProcessController;
import com.elbero.batterybooster.process.ProcessLoadTask;
import com.elbero.batterybooster.process.ProcessPagerAdapter;
import com.elbero.batterybooster.process.ProcessPlaceholder;
import com.elbero.batterybooster.process.ProgressWheel;
import com.google.android.gms.ads.c_2;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;


/**
 * The methods a(int, Throwable), g(), a(String, h) and j() near the end implement
 * com.d.a.a.a.c.b_2; billingHelper is built with this activity as its listener, so those calls
 * arrive here.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity implements com.d.a.a.a.c.b_2{

    private CharSequence title;
      private ViewPager viewPager;
      private PageIndicator pageIndicator;
      /**
       * These views are static so that static helpers such as updateSelection, hideControls and
       * updateProgressImages can reach them from other classes. They are only assigned in
       * initViews, so every static helper assumes onCreate has already run and dereferences them
       * without null checks.
       */
      static TextView circleText, text1Title, text2Title, text3Title,
    text1, text2, text3, cardText1, cardText2, cardText3,cardText4;
     static TextView selectText , progressText3;
     static RelativeLayout progressLayout1, progressLayout2, progressLayout3;
    static LinearLayout infoLayout, controlLayout, confirmLayout, textsLayout, moreLayout;
    /**
     * The three wheels are reset and refilled by resetProgressWheels whenever the info panel
     * finishes sliding in, and applyThemeColor recolours all three together.
     */
    public static ProgressWheel progressWheel1, progressWheel2, progressWheel3;
     static ImageButton  boostButton,hibernateButton,killButton,restartButton;
static  Button yesButton, noButton, clearButton, uninstallButton, disableButton, protectButton;
        static View pomView;
    static ImageView progressImage1, progressImage2, progressImage3;
    /**
     * Set to this activity in onCreate; showProDialog builds its dialog on it, so that dialog is
     * tied to whichever MainActivity instance was created last.
     */
    public static Context appContext;
      public static com.google.android.gms.ads.h interstitialAd;
      private ProcessPagerAdapter pagerAdapter;
    /**
     * Created in onCreate with this activity as listener. It is used by onActivityResult, by the
     * remove-ads menu item and by the pro dialog's unlock button, and onDestroy calls c() on it.
     */
    public static com.d.a.a.a.c billingHelper;
    /**
     * This is the value handed to ProcessController.performAction when yesButton is tapped. Mode 5
     * also stands for "restart", because the restart button and the clear button both set 5. Only
     * modes 2 and 7 are gated behind the "pro" preference.
     */
    static int actionMode = 1; /*1 - boost
                                                  2 - hibernate
                                                  3 - kill
                                                  4 - uninstall
                                                  5 - clear
                                                  6 - disable
                                                  7 - protect
                                                  */
    public static ProcessPlaceholder activeProcess = null;
    /**
     * True while the confirm panel is up. showConfirmPanel only runs when it is false and
     * hideConfirmPanel only when it is true, so repeated taps do not restart the slide animations.
     * updateSelection clears it without animating anything.
     */
    static Boolean confirmShown = false;
    /**
     * Holds one of the action names that showActionInfo branches on. Action buttons set it; the
     * clear, uninstall, disable and protect buttons inside moreLayout leave it unchanged.
     */
    static String pendingAction = "";
    /**
     * Mirrors the appSelection passed to updateSelection: true means the selection came from
     * process.MainFragment. It swaps each control button to its app-level meaning (protect,
     * disable, uninstall, clear/restart).
     */
    public static boolean protectMode = false;
    /**
     * Number of selected entries, copied from whichever adapter updateSelection reads. It drives
     * singular/plural wording in showActionInfo and in the selection text.
     */
    static int selectedCount=0;
    /**
     * Overwritten in onCreate from the "active" preference, defaulting to 0. It indexes navItems
     * for the drawer-open title, so it must stay within 0..12.
     */
    public static int activeItem = 4;
    /**
     * Index of the drawer row last chosen. The close-drawer callback uses it to restore the bar
     * icon, and the position 11 ad callback uses it to check that the user has not moved
     * elsewhere.
     */
    public static int selectedNavItem = 1;
    /**
     * Thirteen entries built in onCreate, in the same order as navTitles. selectNavItem and the
     * drawer callbacks read it by position, so it must be filled before either can run.
     */
    private ModeItem[] navItems;
    public static DrawerLayout drawerLayout;
    private String[] navTitles;

    private ListView drawerList;
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    SharedPreferences prefs;
    static String selectedSizeText;
    Menu optionsMenu;
    RelativeLayout homeLayout;
    FrameLayout contentFrame;
    boolean exitPending = false;
    /**
     * Starts true (the first launch opens the drawer), is read from the drawer when the activity
     * is recreated, and is then kept in step by the drawer toggle's open and close callbacks;
     * onBackPressed uses it to decide whether back acts on the drawer.
     */
    public boolean drawerOpened = true;
    /**
     * onResume starts a ProcessLoadTask only while this is false. onCreate and selectNavItem(1)
     * set it to true.
     */
    private boolean homeShown = false;
    /**
     * Loaded from "removeads" in onCreate and set again by the billing callbacks. The drawer
     * listener reads it when deciding whether position 11 may open without an ad.
     */
    boolean adsRemoved = false;

    /**
     * Builds the Runnable that onCreate and the open_menu item post through a Handler. It calls
     * closeDrawer(LEFT) only when isDrawerOpen(LEFT) returns true, then always calls
     * openDrawer(LEFT). The closeOnly argument is not read.
     */
    private Runnable createOpenDrawerTask(final Boolean closeOnly) {
        return new Runnable() {
            @Override
            public void run() {

                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.closeDrawer(Gravity.LEFT);

                drawerLayout.openDrawer(Gravity.LEFT);
            }
        };
    }


    /**
     * Routes drawer taps to selectNavItem. Only position 11 takes a detour through the ad code
     * first.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedNavItem = position;


            // Position 11 opens without an ad only when interstitialAd.a() returns false and
            // adsRemoved is true. Every other combination, including adsRemoved true with
            // interstitialAd.a() true, takes the ad path.
            if(position == 11){

                if(!interstitialAd.a() && adsRemoved){

                  System.out.println("mInterstitialAd not isLoaded = "+interstitialAd.a());
                    selectNavItem(position);
                }
                else{

                    System.out.println("mInterstitialAd.isLoaded() = "+interstitialAd.a());
                    // On the ad path a StartApp ad is shown at once. The tutorial screen is
                    // selected immediately, and selected again when the interstitial listener's
                    // a() fires.
                    StartAppAd.showAd(getApplicationContext());

                    // selectedNavItem was just set to position, so this is always true here. The
                    // same test in the callback below matters more, because by then the user may
                    // have picked another row.
                    if(selectedNavItem == 11)selectNavItem(position);
                    // This replaces the listener installed in onCreate. The replacement still
                    // calls loadInterstitial, so the ad keeps reloading; it also reopens the
                    // tutorial only if row 11 is still the chosen one.
                    interstitialAd.a(new com.google.android.gms.ads.a_2() {
                        @Override
                        public void a() {
                            super.a();
                            loadInterstitial();

                            if (selectedNavItem == 11) selectNavItem(position);
                        }
                    });
                }
            }
                else { selectNavItem(position);
            }
        }
    }

    /**
     * Shows the screen for a drawer row. Row 1 shows the home layout. Rows 0, 2, 6 and 10 only
     * swap the frame into view, keeping the frame's current fragment, title and checked row. Row
     * 11 gets TutorialFragment, row 12 gets HistoryFragment, and rows 3, 4, 5, 7, 8 and 9 each get
     * a new MainFragment.
     */
    private void selectNavItem(int position) {
        selectedNavItem = position;


        // Home keeps the pager and control strip of the home layout and hides the fragment frame;
        // no fragment transaction is made.
        if (position == 1) {
            homeLayout.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            homeShown = true;

            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            setTitle(navTitles[position]);
            // navItems must already be built. In onCreate every selectNavItem call comes after the
            // array is filled.
            getActionBar().setIcon(navItems[position].iconRes);
            drawerLayout.closeDrawer(drawerList);

        } else {
            contentFrame.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);

            // In this case contentFrame is already visible and homeLayout gone, so the user sees
            // whatever fragment the frame held before, or an empty frame on first use.
            if (position == 0 ||
                    position == 2 ||
                    position == 6 ||
                    position == 10) {
                // these positions open no screen
            } else {


                // show the screen of the selected item
                android.support.v4.app.Fragment fragment;


                if (position == 11) {
                    fragment = new TutorialFragment();
                } else {
                    if (position == 12) {
                        fragment = new HistoryFragment();
                    } else {
                        fragment = new MainFragment();

                    }


                }


                // The new fragment goes into R.id.content_frame through the support
                // fragment manager.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

                // selectedNavItem equals position at this point, because the method assigned it on
                // entry.
                drawerList.setItemChecked(selectedNavItem, true);
                drawerList.setSelection(selectedNavItem);
                setTitle(navTitles[position]);
                getActionBar().setIcon(navItems[position].iconRes);
                drawerLayout.closeDrawer(drawerList);


            }
        }


    }


    /**
     * Results go to super only when billingHelper.a returns false for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling

        if(!billingHelper.a(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty implementation of the listener's a(int, Throwable); nothing in this class reacts to
     * it.
     */
    @Override
    public void a(int response, Throwable e) {

    }

    /**
     * Empty implementation of the listener's g().
     */
    @Override
    public void g() {

    }



    /*
Initialize basic views being used in the activity and some others
*/
    private void initViews() {


        // Must run after setContentView, because every lookup searches activity_main. After it
        // returns, the static view fields point into this activity's layout, and every click
        // listener set in onCreate relies on them being non-null.
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        circleText = (TextView) findViewById(R.id.circleText);
        progressText3 = (TextView) findViewById(R.id.progres_text3);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        textsLayout = (LinearLayout) findViewById(R.id.texts);

        progressWheel1 = (ProgressWheel) findViewById(R.id.progress_wheel1);
        progressWheel2 = (ProgressWheel) findViewById(R.id.progress_wheel2);
        progressWheel3 = (ProgressWheel) findViewById(R.id.progress_wheel3);
        progressImage1 = (ImageView) findViewById(R.id.progress_image1);
        progressImage2 = (ImageView) findViewById(R.id.progress_image2);
        progressImage3 = (ImageView) findViewById(R.id.progress_image3);
        progressLayout1 = (RelativeLayout) findViewById(R.id.progress_layout1);
        progressLayout2 = (RelativeLayout) findViewById(R.id.progress_layout2);
        progressLayout3 = (RelativeLayout) findViewById(R.id.progress_layout3);


        text1Title = (TextView) findViewById(R.id.text1title);
        text2Title = (TextView) findViewById(R.id.text2title);
        text3Title = (TextView) findViewById(R.id.text3title);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        selectText = (TextView) findViewById(R.id.selectText);
        cardText1 = (TextView) findViewById(R.id.cText1);
        cardText2 = (TextView) findViewById(R.id.cText2);
        cardText3 = (TextView) findViewById(R.id.cText3);
        cardText4 = (TextView) findViewById(R.id.cText4);
        pomView = findViewById(R.id.pomView);

        boostButton = (ImageButton) findViewById(R.id.button1);
        hibernateButton = (ImageButton) findViewById(R.id.button2);
        killButton = (ImageButton) findViewById(R.id.button3);
        restartButton = (ImageButton) findViewById(R.id.button4);
        moreLayout = (LinearLayout) findViewById(R.id.moreLay);
        clearButton = (Button) findViewById(R.id.btnClear);
        uninstallButton = (Button) findViewById(R.id.btnUninstal);
        disableButton = (Button) findViewById(R.id.btnDisable);
        protectButton = (Button) findViewById(R.id.btnProtect);
        yesButton = (Button) findViewById(R.id.yesButton);
        noButton = (Button) findViewById(R.id.noButton);

    }

    /*
    Show Pro Dialog
    */
    public static void showProDialog() {
        // Builds the dialog on appContext, titled "Unlock PRO", with R.layout.pro_version as its
        // body. Its callback's onNegative dismisses the dialog, and onPositive passes the product id
        // "pro" to billingHelper.c; a later purchase callback with that id commits the "pro" flag.
        new MaterialDialog.Builder(appContext)
                .title("Unlock PRO")





                .customView(R.layout.pro_version, true)


                .positiveText("UNLOCK")
                .positiveColor(Color.parseColor("#70000000"))

                .negativeText("No, thanks")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        dialog.dismiss();

                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        billingHelper.c("pro");
                    }
                })
                .build().

                        show();
    }

    /*
        Update button states and images
    */
    private static void  updateActionButtons(ImageButton b, Context ctx){
        // b is the button just tapped. That button gets its highlighted image and decides
        // yesButton's colour and text, and every other button gets its idle image.
        // hideConfirmPanel passes a fresh ImageButton that matches none of them, so all buttons go
        // idle and yesButton keeps its last look.
        final SharedPreferences settings = ctx.getSharedPreferences("prefs", 0);

        if(b.equals(boostButton)) {
            if(protectMode)boostButton.setImageResource(R.drawable.flashgrey);
            else boostButton.setImageResource(R.drawable.flashyellow);
            if(protectMode)yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.disable));
            else yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.best_blue));
            yesButton.setText("CONFIRM");
        }
        else{ boostButton.setImageResource(R.drawable.flashgrey);}

        if(b.equals(hibernateButton)){
            if(protectMode){ hibernateButton.setImageResource(R.drawable.shgren);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.green_light));
                // Hibernate and protect show UNLOCK while "pro" is false, matching yesButton's own
                // check, which sends modes 2 and 7 to the pro dialog.
                if (settings.getBoolean("pro", false))
                    yesButton.setText("CONFIRM");
                else yesButton.setText("UNLOCK");
            }
        else { hibernateButton.setImageResource(R.drawable.moon);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.hib));
                if (settings.getBoolean("pro", false))
                    yesButton.setText("CONFIRM");
                else yesButton.setText("UNLOCK");
            }
        }
        else{
            // In protect mode the hibernate button, which means protect there, is removed from the
            // strip whenever another button is tapped.
            if(protectMode){hibernateButton.setImageResource(R.drawable.shgrey);
                hibernateButton.setVisibility(View.GONE);}
            else hibernateButton.setImageResource(R.drawable.moonmoon);
        }

        if(b.equals(killButton)){
            if(protectMode){killButton.setImageResource(R.drawable.uninstall_on);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.uninstall));}
            else {killButton.setImageResource(R.drawable.error);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.red));}
            // Kill in normal mode and uninstall in protect mode are never gated, so the label is
            // always CONFIRM.
            yesButton.setText("CONFIRM");


        }
        else{killButton.setImageResource(R.drawable.error_grey);
        }

        if(b.equals(restartButton)){
            if(protectMode){ restartButton.setImageResource(R.drawable.powerred);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.clear));
            yesButton.setText("CONFIRM");
            }
            else {
                restartButton.setImageResource(R.drawable.powerred);
                yesButton.setBackgroundColor(ctx.getResources().getColor(R.color.clear));
                if (settings.getBoolean("pro", false))
                    yesButton.setText("CONFIRM");
                else yesButton.setText("UNLOCK");
            }
        }
        else{if(protectMode){restartButton.setImageResource(R.drawable.powergreen);}
            else {restartButton.setImageResource(R.drawable.powergreen);}

        }

    }

    /**
     * Visibility is restored first, so switching back from the reduced layout brings the boost and
     * kill buttons and their captions back before the mode-specific texts are applied.
     */
    private static void setProtectMode(boolean enabled){
        protectMode = enabled;

        boostButton.setVisibility(View.VISIBLE);
        killButton.setVisibility(View.VISIBLE);
        cardText2.setVisibility(View.VISIBLE);
        cardText3.setVisibility(View.VISIBLE);

        if(enabled){ cardText1.setText("Protect");
            cardText2.setText("Disable");
            cardText3.setText("Uninstall");
            cardText4.setText("Clear");
        // When com.g.a.a_2.b() is false, protect mode keeps only the protect and restart buttons,
        // and the fourth caption reads "Restart" instead of "Clear". This matches the restart
        // button's listener, which picks "restart" in that case.
        if(!com.g.a.a_2.b()){
            boostButton.setVisibility(View.GONE);
            killButton.setVisibility(View.GONE);
            cardText2.setVisibility(View.GONE);
            cardText3.setVisibility(View.GONE);
        cardText4.setText("Restart");


        }}
        else{   cardText1.setText("Hibernate");
            cardText2.setText("Boost");
            cardText3.setText("Kill");
            cardText4.setText("Restart");}
    }

    /**
     * Applies one action colour to the wheels, the confirm button and the three info titles, so
     * the whole panel changes colour together.
     */
    private void applyThemeColor(int color){
        progressWheel1.setBarColor(color);
        progressWheel2.setBarColor(color);
        progressWheel3.setBarColor(color);
        yesButton.setBackgroundColor(color);
        text1Title.setTextColor(color);
        text2Title.setTextColor(color);
        text3Title.setTextColor(color);
    }

	/*
    Show info about the action: description texts, selected count and size
	*/
    private void showActionInfo(String action, Context ctx) {
        // The texts come from a string array with at least three entries; a shorter array makes
        // the reads at the end throw. Process actions say "activities" and app actions say "apps".
        // For example, 3 selected with selectedSizeText "45 MB" gives "Boost 3 activities, 45 MB",
        // while 1 selected gives "Boost 1 activity, 45 MB".
        String texts[];
        String activityWord=" activities, ";
        if(selectedCount==1)activityWord=" activity, ";

        moreLayout.setVisibility(View.GONE);

        if (action.equals("boost")) {

            applyThemeColor(ctx.getResources().getColor(R.color.best_blue));

            texts = ctx.getResources().getStringArray(R.array.boost);
            circleText.setText("Boost " + selectedCount + activityWord + selectedSizeText);
        } else if (action.equals("hibernate")) {
            applyThemeColor(ctx.getResources().getColor(R.color.hib));

            texts = ctx.getResources().getStringArray(R.array.hibernate);
            circleText.setText("Hibernate " + selectedCount + activityWord + selectedSizeText);

        } else if (action.equals("kill")) {
            applyThemeColor(ctx.getResources().getColor(R.color.red));

            texts = ctx.getResources().getStringArray(R.array.kill);
            circleText.setText("Kill " + selectedCount + activityWord + selectedSizeText);

        } else {
            // Every action other than boost, hibernate and kill lands here. All four moreLayout
            // buttons are first reset to white text, and then only the chosen one is recoloured.
            applyThemeColor(ctx.getResources().getColor(R.color.purple));

            // The extra buttons appear only outside protect mode.
            if(!protectMode)moreLayout.setVisibility(View.VISIBLE);
            clearButton.setTextColor( Color.parseColor("#ffffff"));
            uninstallButton.setTextColor( Color.parseColor("#ffffff"));
            disableButton.setTextColor( Color.parseColor("#ffffff"));
            protectButton.setTextColor( Color.parseColor("#ffffff"));

            String appWord=" apps, ";
            if(selectedCount==1)appWord=" app, ";

            if (action.equals("clear")) {
                applyThemeColor(ctx.getResources().getColor(R.color.clear));
                clearButton.setTextColor(ctx.getResources().getColor(R.color.clear));
                texts = ctx.getResources().getStringArray(R.array.clear);
                circleText.setText("Clear " + selectedCount + appWord + selectedSizeText);
            } else if (action.equals("protect")) {
                // Protect uses green in protect mode and purple otherwise, so the same action
                // reads differently depending on which list it came from.
                if (protectMode){ applyThemeColor(ctx.getResources().getColor(R.color.green_light));

                protectButton.setTextColor(ctx.getResources().getColor(R.color.green_light));}
                else{applyThemeColor(ctx.getResources().getColor(R.color.purple));
            protectButton.setTextColor(ctx.getResources().getColor(R.color.purple));}
                texts = ctx.getResources().getStringArray(R.array.protect);
                circleText.setText("Protect " + selectedCount + appWord + selectedSizeText);
            } else if (action.equals("disable")) {
                applyThemeColor(ctx.getResources().getColor(R.color.disable));
                disableButton.setTextColor(ctx.getResources().getColor(R.color.disable));
                texts = ctx.getResources().getStringArray(R.array.disable);
                circleText.setText("Disable " + selectedCount + appWord + selectedSizeText);
            } else if (!action.equals("restart") && com.g.a.a_2.b()) {
                applyThemeColor(ctx.getResources().getColor(R.color.uninstall));

                uninstallButton.setTextColor(ctx.getResources().getColor(R.color.uninstall));
                texts = ctx.getResources().getStringArray(R.array.uninstal);
                circleText.setText("Uninstall " + selectedCount + appWord + selectedSizeText);
            } else {
                applyThemeColor(ctx.getResources().getColor(R.color.clear));

                clearButton.setTextColor(ctx.getResources().getColor(R.color.clear));

                texts = ctx.getResources().getStringArray(R.array.restart);
                // Restart is worded with activities, not apps, even though it sits in the app
                // branch.
                circleText.setText("Restart " + selectedCount + activityWord + selectedSizeText);
            }
        }
        text1.setText(texts[0]);
        text2.setText(texts[1]);
        text3.setText(texts[2]);
        // An empty third string also clears its title, so no heading is left over an empty line.
        if(texts[2].equals("")){
            text3Title.setText("");
        }
        else
            text3Title.setText(ctx.getResources().getString(R.string.changes));
    }
    private void animateAction(final Context ctx, final String action) {
    	// Runs only while the confirm panel is already open. The first animation hides the change
    	// of content, and the texts are only swapped in its end callback.
    	Animation rightLeft = AnimationUtils.loadAnimation(ctx, R.anim.right_left);
        infoLayout.startAnimation(rightLeft);
        rightLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap happens here, between the two animations, so the old texts stay on
                // screen until infoLayout has finished animating out.
                showActionInfo(action, ctx);
                Animation leftRight = AnimationUtils.loadAnimation(ctx, R.anim.left_right);
                infoLayout.startAnimation(leftRight);
                leftRight.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The wheels are refilled only after the panel has fully slid back in.
                        resetProgressWheels(true);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });
    }


	/*
    HideControls
	*/
    public static void hideControls(Context ctx) {
        // Acts only when the strip is not already gone. Visibility is set to GONE in the end
        // callback, so the slide-down stays visible while it plays.
        if (controlLayout.getVisibility() != View.GONE) {
            selectText.setVisibility(View.GONE);

            final Animation upBottom =
                    AnimationUtils.loadAnimation(ctx, R.anim.up_bottom);
            controlLayout.startAnimation(upBottom);
            upBottom.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    pomView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controlLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }


            });
        }
    }

	/*
    hideConfirmPanel
	*/
    static void hideConfirmPanel(final Context ctx, final Boolean hideControls) {
        // Both panels animate out at the same time. Visibility changes wait for controlLayout's
        // animation to end, so nothing disappears mid-slide.
        if (confirmShown) {
            confirmShown = false;
           final Animation upBottomSecond = AnimationUtils.loadAnimation(ctx, R.anim.up_bottom_second);
            controlLayout.startAnimation(upBottomSecond);
            final Animation rightLeft = AnimationUtils.loadAnimation(ctx, R.anim.right_left);
            infoLayout.startAnimation(rightLeft);
            upBottomSecond.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    infoLayout.setVisibility(View.GONE);
                    confirmLayout.setVisibility(View.GONE);
                    final Animation bottomUp = AnimationUtils.loadAnimation(ctx, R.anim.bottom_up);
                    controlLayout.startAnimation(bottomUp);
                    // A throwaway ImageButton matches no real button, so updateActionButtons puts
                    // every action button back to its idle image.
                    updateActionButtons(new ImageButton(ctx), ctx);
                    // controlLayout is still VISIBLE at this point, so hideControls passes its
                    // check and starts the slide-down right after the slide-up above.
                    if (hideControls)
                        hideControls(ctx);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });
        }
    }

    /*
    Show Controls
    */
    public static void showControls(Context ctx) {
        // The button icons and captions are reset on every call, even when the strip is already
        // showing, so a change of mode takes effect at once.
        if(protectMode) {
           hibernateButton.setVisibility(View.GONE);
            cardText1.setVisibility(View.GONE);
            hibernateButton.setImageResource(R.drawable.shgrey);
            restartButton.setImageResource(R.drawable.powergreen);
        }
        else {hibernateButton.setVisibility(View.VISIBLE);
            cardText1.setVisibility(View.VISIBLE);
            hibernateButton.setImageResource(R.drawable.moonmoon);
            restartButton.setImageResource(R.drawable.powergreen);

        }
        // The strip is made VISIBLE in the start callback so it is drawn while sliding up; pomView
        // waits for the end.
        if (controlLayout.getVisibility() != View.VISIBLE) {
            Animation bottomUp = AnimationUtils.loadAnimation(ctx, R.anim.bottom_up);
            controlLayout.startAnimation(bottomUp);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    controlLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pomView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }


            });
        }
    }

	/*
Show the confirm panel with some actions
	*/
    private void showConfirmPanel(final Context ctx) {
        // infoLayout and confirmLayout become visible before their animations start, because
        // Android animations do not change a view's visibility by themselves.
        if (!confirmShown) {
            confirmShown = true;
            infoLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            final Animation bottomUp = AnimationUtils.loadAnimation(ctx, R.anim.bottom_up_second);
            controlLayout.startAnimation(bottomUp);
            Animation leftRight = AnimationUtils.loadAnimation(ctx, R.anim.left_right);
            infoLayout.startAnimation(leftRight);
            leftRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetProgressWheels(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });
        }
    }


	/*
      Reset the progress of all progresswheels
	*/
    static void resetProgressWheels(boolean includeIn) {
        // Without includeIn the wheels are only reset. With it, each wheel is also set to 10.0f,
        // which is how every slide-in completion leaves them.
        progressWheel1.reset();
        progressWheel2.reset();
        progressWheel3.reset();
        if (includeIn) {
            progressWheel1.setProgress(10.0f);
            progressWheel2.setProgress(10.0f);
            progressWheel3.setProgress(10.0f);

        }

    }


	/*
      Update the controls for the current selection
	*/
    public static void updateSelection(Context ctx, boolean appSelection){
        // appSelection chooses the source list: false reads AppListFragment.adapter and true reads
        // com.elbero.batterybooster.process.MainFragment.adapter. If that adapter is null,
        // selectedCount keeps its earlier value and the size stays 0.
        confirmShown = false;
        int processSize = 0;
        if (AppListFragment.adapter != null && !appSelection) {
            selectedCount = AppListFragment.adapter.getSelectedCount();
             processSize = AppListFragment.adapter.getSelectedSize();
        }

        int appSize = 0;
        if (com.elbero.batterybooster.process.MainFragment.adapter != null && appSelection) {
            selectedCount = com.elbero.batterybooster.process.MainFragment.adapter.getSelectedCount();
            appSize = com.elbero.batterybooster.process.MainFragment.adapter.getSelectedSize();
        }

        // setProtectMode runs first, and the two image assignments below then override the icons
        // it leaves for the hibernate and restart buttons.
        setProtectMode(appSelection);
        if(appSelection) hibernateButton.setImageResource(R.drawable.shgrey);
        else hibernateButton.setImageResource(R.drawable.moonmoon);
        if(appSelection) restartButton.setImageResource(R.drawable.powergreen);
        else restartButton.setImageResource(R.drawable.dots_grey);

        // For example, two installed apps with a selected size of 30 give "2 Apps selected, 30
        // MB". The same "30 MB" is kept in selectedSizeText and reused by showActionInfo for the
        // circle text.
        if(appSelection){ if(selectedCount > 0){
            showControls(ctx);
            String selectedLabel = " App selected, ";
            if (selectedCount > 1) selectedLabel = " Apps selected, ";
            selectText.setVisibility(View.VISIBLE);
            selectText.setText(selectedCount + selectedLabel + appSize + " MB");
            selectedSizeText = appSize + " MB";
        } else{
            hideControls(ctx);
        }}
        else{
            if(selectedCount > 0){String selectedLabel=" Activity selected, ";
                if(selectedCount > 1) selectedLabel=" Activities selected, ";
                showControls(ctx);
                selectText.setVisibility(View.VISIBLE);
                selectText.setText(selectedCount+selectedLabel+processSize+" MB");
                selectedSizeText = processSize+" MB";

            }else{
                hideControls(ctx);
            }
        }


         // updateProgressImages dereferences the adapter for the current mode without a null
         // check, so that adapter must exist whenever updateSelection is called.
         updateProgressImages();
    }


	/*
      update selected progress images
	*/
    public static void updateProgressImages() {
        // Fills up to three icon slots from the current selection. The count comes from the
        // adapter that matches protectMode.
        int sc;
        if(protectMode){
            sc= com.elbero.batterybooster.process.MainFragment.adapter.getSelectedCount();
        }
        else
        sc=AppListFragment.adapter.getSelectedCount();
        if(sc==1) {

            progressLayout1.setVisibility(View.VISIBLE);
            progressLayout2.setVisibility(View.GONE);
            progressLayout3.setVisibility(View.GONE);
            progressText3.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.VISIBLE);
        }
        else if(sc==2){
            progressLayout1.setVisibility(View.VISIBLE);
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.GONE);
            progressText3.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.VISIBLE);
        }
        else if(sc>3){
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
        }
        // This check is separate from the 1/2 chain above, so any count other than 3 also runs the
        // else branch. For 5 selected, the third icon is hidden and the text shows "+3", that is
        // sc - 2.
        if(sc==3) {
            progressLayout1.setVisibility(View.VISIBLE);
            progressLayout2.setVisibility(View.VISIBLE);
            progressLayout3.setVisibility(View.VISIBLE);
            progressText3.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.VISIBLE);
        }
        else {
            progressImage3.setVisibility(View.INVISIBLE);
            progressText3.setVisibility(View.VISIBLE);
            progressText3.setText("+" + (sc - 2));
        }
        int count=0;

        if(protectMode) {

            // Icons are taken from the first three selected entries in adapter order. The loop
            // stops at the third, so long lists are not walked to the end.
            for (AppProcess process : com.elbero.batterybooster.process.MainFragment.adapter.getItems()) {
                if(process.isSelected()){
                    if (count == 0) progressImage1.setImageDrawable(process.getIcon());
                    else if (count == 1) progressImage2.setImageDrawable(process.getIcon());
                    else if (count == 2) {
                        progressImage3.setImageDrawable(process.getIcon());
                        break;
                    }

                    count++;
                }
            }
        }
        else
        for (AppProcess process : AppListFragment.adapter.getItems()) {
            if(process.isSelected()){
                if (count == 0) progressImage1.setImageDrawable(process.getIcon());
                else if (count == 1) progressImage2.setImageDrawable(process.getIcon());
                else if (count == 2) {
                    progressImage3.setImageDrawable(process.getIcon());
                    break;
                }

                count++;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back goes to closeDrawer(drawerList) instead of leaving.
        // Otherwise two presses are needed to exit.
        if (drawerOpened){

            drawerLayout.closeDrawer(drawerList);
        }
        else if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                // exitPending drops back to false after 2000 ms, so only a second press within two
                // seconds reaches super.onBackPressed().
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }


    }
    @Override
    protected void onResume() {
        super.onResume();

        // The load is delayed by 500 ms and runs only while homeShown is false.
        if (!homeShown){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ProcessLoadTask(MainActivity.this).execute();
                }
            }, 500);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the window is laid out without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);
        appContext = this;



        GovernorBackup gb = new GovernorBackup (MainActivity.this);

        title = getTitle();
        navTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);

        prefs = getSharedPreferences("prefs", 0);
        // Read before the drawer is built, so a tap on row 11 already knows whether the ad may be
        // skipped.
        adsRemoved = prefs.getBoolean("removeads", false);


        getActionBar().setDisplayHomeAsUpEnabled(true);

        homeLayout = (RelativeLayout) findViewById(R.id.home_layout);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        homeShown = true;

        // Must follow setContentView and come before any listener below, because those listeners
        // capture the static views this assigns.
        initViews();

        // Commits "pro", "boost" and "hibernate" as true on every creation. Later "pro" checks in
        // this class read this same "prefs" file.
        SharedPreferences.Editor editor = prefs.edit();;
        editor.putBoolean("pro", true);
        editor.putBoolean("boost", true);
        editor.putBoolean("hibernate", true);
        editor.commit();


        // The adapter gets the support fragment manager. An offscreen limit of 10 keeps
        // neighbouring list pages created, so the adapters that updateSelection reads are not torn
        // down by paging.
        pagerAdapter = new ProcessPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(10);
        pageIndicator.setViewPager(viewPager);


        // The hibernate button means protect (mode 7) in protect mode and hibernate (mode 2)
        // otherwise. If the confirm panel is open, the info panel animates to the new action; if
        // not, the texts are filled before the panel slides in.
        hibernateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(protectMode) {
                    pendingAction = "protect";
                    actionMode = 7;
                }
                else {
                    pendingAction = "hibernate";
                    actionMode = 2;
                }
                if (confirmShown)
                    animateAction(MainActivity.this, pendingAction);
                else {
                    showActionInfo(pendingAction, MainActivity.this);
                    showConfirmPanel(MainActivity.this);
                }
                updateActionButtons(hibernateButton, MainActivity.this);
            }
        });
        // The boost button means disable (mode 6) in protect mode and boost (mode 1) otherwise;
        // the open/closed handling is the same as for hibernate.
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(protectMode) {
                    pendingAction = "disable";
                    actionMode = 6;
                }
                else {
                    pendingAction = "boost";
                    actionMode = 1;
                }
                if (confirmShown)
                    animateAction(MainActivity.this, pendingAction);
                else {
                    showActionInfo(pendingAction, MainActivity.this);
                    showConfirmPanel(MainActivity.this);
                }
                updateActionButtons(boostButton, MainActivity.this);

            }
        });
        // The kill button means uninstall (mode 4) in protect mode and kill (mode 3) otherwise.
        killButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(protectMode) {
                    pendingAction = "uninstall";
                    actionMode = 4;
                }
                else {
                    pendingAction = "kill";
                    actionMode = 3;
                }
                if (confirmShown)
                    animateAction(MainActivity.this, pendingAction);
                else {
                    showActionInfo(pendingAction, MainActivity.this);
                    showConfirmPanel(MainActivity.this);
                }
                updateActionButtons(killButton, MainActivity.this);
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The protect button in moreLayout is hidden whenever restart is chosen.
                protectButton.setVisibility(View.GONE);
                if(protectMode) {
                    // Both branches set mode 5; only the texts differ. When com.g.a.a_2.b() is
                    // false, "restart" is chosen even in protect mode, matching the reduced layout
                    // from setProtectMode.
                    if (com.g.a.a_2.b()) {
                        pendingAction = "clear";
                        actionMode = 5;

                    }
                    else{pendingAction = "restart";
                        actionMode = 5;}
                }

                    else {
                    pendingAction = "restart";
                    actionMode = 5;
                }
                if (confirmShown)
                    animateAction(MainActivity.this, pendingAction);
                else {
                    showActionInfo(pendingAction, MainActivity.this);
                    showConfirmPanel(MainActivity.this);
                }
                updateActionButtons(restartButton, MainActivity.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

              @Override
                  public void onClick(View v) {
                  SharedPreferences settings = getSharedPreferences("prefs", 0);
                  // Modes 2 and 7 need "pro"; all other modes proceed directly. On confirm, both
                  // the confirm panel and the control strip are hidden before the action runs.
                  if (settings.getBoolean("pro", false) ||
                          (actionMode != 7 && actionMode != 2)) {
                      hideConfirmPanel(MainActivity.this, true);
                      ProcessController.performAction(MainActivity.this, actionMode, null);

                  } else showProDialog();
                  }


            });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // false keeps the control strip up, so the user can pick another action without
                // reselecting.
                hideConfirmPanel(MainActivity.this,false);
            }
        });
        // These moreLayout buttons change the info texts and actionMode in place without closing
        // the panel. pendingAction is left unchanged, so actionMode alone decides what yesButton
        // runs.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(com.g.a.a_2.b())showActionInfo("clear", MainActivity.this);
                else showActionInfo("restart", MainActivity.this);
                yesButton.setText("CONFIRM");
                restartButton.setImageResource(R.drawable.powerred);
                resetProgressWheels(true);
                actionMode = 5;
            }
        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "uninstal" matches none of the named branches, so showActionInfo takes its
                // uninstall-or-restart branch depending on com.g.a.a_2.b().
                showActionInfo("uninstal", MainActivity.this);
                yesButton.setText("CONFIRM");
                restartButton.setImageResource(R.drawable.uninstall_on);
                resetProgressWheels(true);
                actionMode = 4;
            }
        });
        disableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActionInfo("disable", MainActivity.this);
                yesButton.setText("CONFIRM");
                restartButton.setImageResource(R.drawable.disable_on);
                resetProgressWheels(true);
                actionMode = 6;
            }
        });
        protectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Protect (mode 7) is gated, so the label follows the "pro" flag, as it does on
                // the hibernate button.
                showActionInfo("protect", MainActivity.this);
                final SharedPreferences settings = getSharedPreferences("prefs", 0);
                if (settings.getBoolean("pro", false))
                    yesButton.setText("CONFIRM");
                else yesButton.setText("UNLOCK");
                restartButton.setImageResource(R.drawable.dots_orange);
                resetProgressWheels(true);
        actionMode = 7;
            }
        });
        // With com.g.a.a_2.b() false, only restart and protect remain in moreLayout, and the clear
        // button is relabelled to match the restart texts it shows.
        if(!com.g.a.a_2.b()){

        clearButton.setText("RESTART");
        disableButton.setVisibility(View.GONE);
        uninstallButton.setVisibility(View.GONE);};


        // Built with this activity as the listener, so purchase and restore results arrive at
        // a(String, h) and j() below.
        billingHelper = new com.d.a.a.a.c(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY",this);

         RateDialog.showRateDialog(this, prefs);



         // Read before the drawer is built; the drawer-open title uses it to index navItems.
         activeItem = prefs.getInt("active", 0);
         selectedNavItem = 1;

        drawerList = (ListView) findViewById(R.id.left_drawer);
        // Thirteen slots matching the drawer rows, so navTitles must have at least 13 entries. Row
        // 10 has icon 0, and the close callback skips setIcon for that value.
        navItems = new ModeItem[13];

        navItems[1] = new ModeItem(R.drawable.home, navTitles[1]);
        navItems[0] = new ModeItem(R.drawable.ic_launcher, navTitles[0]);
        navItems[2] = new ModeItem(R.drawable.ic_launcher, navTitles[2]);
        navItems[3] = new ModeItem(R.drawable.speed, navTitles[3]);
        navItems[4] = new ModeItem(R.drawable.triangle, navTitles[4]);
        navItems[5] = new ModeItem(R.drawable.stability, navTitles[5]);
        navItems[6] = new ModeItem(R.drawable.ic_launcher, navTitles[6]);
        navItems[7] = new ModeItem(R.drawable.speed, navTitles[7]);
        navItems[8] = new ModeItem(R.drawable.triangle, navTitles[8]);
        navItems[9] = new ModeItem(R.drawable.stability, navTitles[9]);
        navItems[10] = new ModeItem(0, navTitles[10]);
        navItems[11] = new ModeItem(R.drawable.tutorialia, navTitles[11]);
        navItems[12] = new ModeItem(R.drawable.about_us, navTitles[12]);


        ModeListAdapter drawerAdapter = new ModeListAdapter(this, R.layout.drawner_list_item, navItems);
        drawerList.setAdapter(drawerAdapter);
// set up the drawer's list view with items and click listener

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // ActionBarDrawerToggle provides convenient helpers for tying together the
// prescribed interactions between a top-level sliding drawer and the action bar.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle's callbacks keep drawerOpened in step and switch the action bar between the
        // screen title and the "active" title.
        drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(
                this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // title holds what setTitle stored last, so closing the drawer restores the
                // current screen's title after the open callback replaced it.
                super.onDrawerClosed(view);
                drawerOpened = false;
                getActionBar().setTitle(title);
                if (navItems[selectedNavItem] != null) {
                    if (navItems[selectedNavItem].iconRes != 0)
                        getActionBar().setIcon(navItems[selectedNavItem].iconRes);
                }
                // The close callback passes true to GraphBars.applyPercents and the open callback
                // passes false; both use activeItem and ModeListAdapter.graph.
                GraphBars.applyPercents(activeItem, 600, ModeListAdapter.graph, getApplicationContext(), true);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpened = true;

                // The bold, size and colour spans cover characters 0 to 7, so the "active" string
                // plus " - " and the label must be at least seven characters long, or setSpan
                // throws.
                SpannableString s = new SpannableString(getResources().getString(R.string.active)+" - "+
                        navItems[activeItem].label);
                s.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, 7, 0);
                s.setSpan(new RelativeSizeSpan(1f), 0, 7, 0);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 7, 0);
                getActionBar().setTitle(s);
                // Passing a colour resource as the icon keeps the open-drawer title free of the
                // screen icon.
                getActionBar().setIcon(R.color.transp);

                GraphBars.applyPercents(activeItem, 600, ModeListAdapter.graph, getApplicationContext(), false);

            }

        };

// Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        // Called once here and again in onPostCreate, after any restored state is in place.
        drawerToggle.syncState();
        billingHelper = new com.d.a.a.a.c(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY",this);


        // Only a fresh launch selects the stored item and schedules the drawer task; a recreated
        // activity keeps its restored fragments.
        if (savedInstanceState == null) {
            // on first launch show the active item
            selectNavItem(activeItem);

            // The drawer task runs 500 ms after launch, once the drawer layout has been set up.
            new Handler().postDelayed(createOpenDrawerTask(true), 500);
        }

        interstitialAd = new com.google.android.gms.ads.h(this);
        interstitialAd.a("dsfkjgbksgbksskl");

        // Each time this listener's a() fires, another ad request is made, so a new ad is always
        // being fetched.
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                loadInterstitial();
            }
        });
        loadInterstitial();

        // Runs on every creation, so the home screen is what shows at the end of onCreate,
        // whatever the selection above put in the frame.
        selectNavItem(1);

    }
    /**
     * Hands a new request, built through c_2.a_2, to interstitialAd.a. It is called at startup and
     * from both interstitial listeners.
     */
    private void loadInterstitial() {
        // Load the next interstitial ad.

        c_2 adRequest = new c_2.a_2()
               .a();


        interstitialAd.a(adRequest);
    }

     @Override
    public void onDestroy() {
        // Checked for null because billingHelper is static and only assigned in onCreate.
        if (billingHelper != null)
            billingHelper.c();

        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        optionsMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
// Activate the navigation drawer toggle

        boolean handled = true;

        // The drawer task is posted with a 1 ms delay instead of running inline, so it executes
        // after this menu callback returns.
        if (item.getItemId() == R.id.open_menu) {

            new Handler().postDelayed(createOpenDrawerTask(false), 1);
            handled = super.onOptionsItemSelected(item);
        }
        else if(item.getItemId() == R.id.remove) {
            // A purchase of the remove-ads product starts only when billingHelper.d() returns
            // true; the item counts as handled either way.
            if(billingHelper.d())
            billingHelper.a(this, "com.elbero.batterybooster.removeads");

        }
        else{
            // Items that the drawer toggle does not claim go on to the default handling.
            if (!drawerToggle.onOptionsItemSelected(item)) handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        // The remove item is made visible only while "removeads" is false; this method never hides
        // it. invalidateOptionsMenu in the billing callbacks makes it run again.
        if(!prefs.getBoolean("removeads", false)){menu.findItem(R.id.remove).setVisible(true);}

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
// Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
        // A recreated activity runs no drawer task, so the flag takes the drawer's restored state.
        if (savedInstanceState != null) drawerOpened = drawerLayout.isDrawerOpen(drawerList);
    }

    @Override
    public void a(String productId, com.d.a.a.a.h details) {

        SharedPreferences.Editor editor = prefs.edit();

        // Each known product id sets its own flag, and all of them are committed together below.
        // An unknown id commits nothing but still refreshes the buttons.
        if(productId.equals("com.elbero.batterybooster.speed"))editor.putBoolean("bigspeed", true);
        if(productId.equals("com.elbero.batterybooster.battery"))editor.putBoolean("bigbattery", true);
        if(productId.equals("com.elbero.batterybooster.stability"))editor.putBoolean("bigstability", true);
        if(productId.equals("pro")){editor.putBoolean("pro", true);  }
        // invalidateOptionsMenu reruns onPrepareOptionsMenu with the new state.
        if(productId.equals("com.elbero.batterybooster.removeads")){  adsRemoved = true;
           invalidateOptionsMenu();
            editor.putBoolean("removeads", true);}

        editor.commit();

        // Each view is null-checked, because a purchase can finish when those screens have not
        // been created.
        if(yesButton!=null)yesButton.setText("CONFIRM");
        if(MainFragment2.mainButton!=null) MainFragment2.mainButton.setText("CONFIRM");
        if(MainFragment.activateButton!=null)MainFragment.activateButton.setText(getResources().getString(R.string.activate));
        MovieScreen.updateWidgets(this);
    }

    @Override
    public void j() {
        SharedPreferences.Editor editor = prefs.edit();

        // Each product for which billingHelper.a returns true sets its flag. "pro" is not checked
        // here, so only the purchase callback and onCreate write it.
        if(billingHelper.a("com.elbero.batterybooster.speed"))editor.putBoolean("bigspeed", true);
        if(billingHelper.a("com.elbero.batterybooster.battery"))editor.putBoolean("bigbattery", true);
        if(billingHelper.a("com.elbero.batterybooster.stability"))editor.putBoolean("bigstability", true);


        if(billingHelper.a("com.elbero.batterybooster.removeads")){
           invalidateOptionsMenu();
            adsRemoved = true;   editor.putBoolean("removeads", true);}
        editor.commit();
        MovieScreen.updateWidgets(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so the drawer-close callback can put this title back after the open callback
        // replaced it with the "active" text.
        this.title = title;
        getActionBar().setTitle(this.title);
    }


}
