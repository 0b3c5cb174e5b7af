package com.elbero.batterybooster.process;

import android.support.v4.a.n;
import android.support.v4.a.r;

/**
 * Three-page pager: page 0 AppListFragment, page 1 MainFragment2, page 2 MainFragment.
 */
public class ProcessPagerAdapter extends r {

    private int pageCount = 3;

    public ProcessPagerAdapter(n fm) {
        super(fm);
    }

    public int b() {
        return pageCount;
    }

    public android.support.v4.a.i a(int nIndex) {
        android.support.v4.a.i oFragment = null;

        switch (nIndex) {
          case 0: oFragment = new AppListFragment(); break;
          case 1: oFragment = new MainFragment2(); break;
          case 2: oFragment = new MainFragment(); break;
          // Any out-of-range index falls back to the first page's fragment.
          default: oFragment = new AppListFragment(); break;
        }

        return oFragment;
    }

    /**
     * Page titles; an index outside 0..2 gives an empty string.
     */
    public CharSequence c(int nIndex) {
        String sReturn = "";

        switch (nIndex) {
          case 0: sReturn = "Activities"; break;
          case 1: sReturn = "Optimization"; break;
          case 2: sReturn = "Apps"; break;
        }

        return sReturn;
    }

}
