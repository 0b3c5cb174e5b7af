/*
 * Supplies a three-page pager: page 0 is an AppListFragment titled "Activities", page 1 a
 * MainFragment2 titled "Optimization", page 2 a MainFragment titled "Apps".
 */
package com.elbero.batterybooster.process;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProcessPagerAdapter extends FragmentPagerAdapter {

    private int pageCount = 3;

    public ProcessPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getCount() {
        return pageCount;
    }

    /**
     * Builds a new fragment on every call; any other index also yields an AppListFragment.
     */
    public Fragment getItem(int nIndex) {
        Fragment oFragment = null;

        switch (nIndex) {
          case 0: oFragment = new AppListFragment(); break;
          case 1: oFragment = new MainFragment2(); break;
          case 2: oFragment = new MainFragment(); break;
          default: oFragment = new AppListFragment(); break;
        }

        return oFragment;
    }

    /**
     * Indexes outside 0 to 2 get an empty title.
     */
    public CharSequence getPageTitle(int nIndex) {
        String sReturn = "";

        switch (nIndex) {
          case 0: sReturn = "Activities"; break;
          case 1: sReturn = "Optimization"; break;
          case 2: sReturn = "Apps"; break;
        }

        return sReturn;
    }

}
