/*
 * ViewPager page-change listener that logs the selected position and stores it in a static field
 * shared by all instances.
 */
package com.app.allcallrecord.interfaces;

import android.support.v4.view.ViewPager;
import android.util.Log;

public class PageListener extends ViewPager.SimpleOnPageChangeListener {
    private static int currentPage;

    public void onPageSelected(int position) {
        currentPage = position;
        Log.e("Current Page", currentPage + "");
    }
}
