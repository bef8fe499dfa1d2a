/*
 * Click handler for the helper guide's previous control that moves the view pager back one page
 * with an animated scroll.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class AppHelperPrevListener implements View.OnClickListener {
    final AppHelperActivity activity;
    AppHelperPrevListener(AppHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int item = activity.viewPager.getCurrentItem();
        activity.viewPager.setCurrentItem(item - 1, true);
    }
}
