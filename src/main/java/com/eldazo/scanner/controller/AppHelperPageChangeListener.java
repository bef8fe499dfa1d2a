/*
 * Keeps the helper guide's controls in step with the view pager. Each time a page is selected it
 * moves the indicator, shows or hides the previous button, and on the last page swaps the paging
 * controls for the start layout. The scroll callbacks do nothing.
 */
package com.eldazo.scanner.controller;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.ViewPagerIndicator;

class AppHelperPageChangeListener implements ViewPager.OnPageChangeListener {
    final AppHelperActivity activity;
    final ViewPagerIndicator indicator;
    AppHelperPageChangeListener(AppHelperActivity activity, ViewPagerIndicator indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // The views are looked up on every selection rather than held in fields, so the activity's
        // layout must already be inflated.
        FrameLayout pagingLayout = (FrameLayout) activity.findViewById(R.id.paging_layout);
        FrameLayout startLayout = (FrameLayout) activity.findViewById(R.id.start_layout);

        TextView btnPrev = (TextView)activity.findViewById(R.id.btnPrev);

        // The first page has nothing before it, so the previous button is made invisible, which
        // keeps its layout space.
        if(position==0) {
            btnPrev.setVisibility(View.INVISIBLE );
        }
        else {
            btnPrev.setVisibility(View.VISIBLE );
        }

        indicator.setSelection(position);
        // the last page swaps the paging controls for the start button
        if(position+1==activity.guideImages.length) {
            pagingLayout.setVisibility(View.GONE);
            startLayout.setVisibility(View.VISIBLE);
        }
        else {
            pagingLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
        }
    }
}
