/*
 * Click handler for the helper guide's next control that moves the view pager forward one page
 * with an animated scroll.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class AppHelperNextListener implements View.OnClickListener {
    final AppHelperActivity activity;
    AppHelperNextListener(AppHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The index is read on every click, so each tap steps exactly one page from wherever the
        // pager currently is.
        int item = activity.viewPager.getCurrentItem();
        activity.viewPager.setCurrentItem(item + 1, true);
    }
}
