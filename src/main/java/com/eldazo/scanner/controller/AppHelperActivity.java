/*
 * Shows a portrait-locked, swipeable guide of four image pages with matching texts, plus a dot
 * indicator that follows the current page and optional next and previous buttons. Page changes and
 * button clicks are handled by separate listener classes that receive this activity. The start
 * control, handled in mOnClick, either returns to the previous screen or, on the very first run,
 * records that the guide was seen and opens the main screen.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.adapter.HelperPagerAdapter;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.ViewPagerIndicator;

public class AppHelperActivity extends Activity
{
	private FirebaseAnalytics analytics;
    private Context activityContext = null;
	ViewPager viewPager;

	// 도움말 이미지
	int[] guideImages = { R.drawable.msco_app_guide_1, R.drawable.msco_app_guide_2, R.drawable.msco_app_guide_3, R.drawable.msco_app_guide_4 };
	// 각각의 도움말 이미지에 따른 텍스트
	private int[] guideTexts = { R.string.app_guide_txt_1, R.string.app_guide_txt_2, R.string.app_guide_txt_3, R.string.app_guide_txt_4 };

	/**
	 * onCreate Method to Set Layout & Viewpager
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        this.activityContext = this;
		setContentView(R.layout.app_helper_main);

		// The exception is swallowed, so a refused orientation lock does not stop the screen from
		// opening.
		try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } catch (IllegalStateException e) { }

		viewPager = (ViewPager) findViewById(R.id.app_view_pager);

		// 도움말 이미지 길이만큼 circle indicator 생성 하여 지금 선택된거 표시해줌.
		final ViewPagerIndicator mIndicatorView = (ViewPagerIndicator) findViewById(R.id.indicator);
		// The dot count comes from guideImages.length, so adding an image adds a dot.
		mIndicatorView.initIndicators(guideImages.length, R.drawable.point_g, R.drawable.point_r, 15);

        HelperPagerAdapter mAdapter = new HelperPagerAdapter(getLayoutInflater(), guideImages, guideTexts);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new AppHelperPageChangeListener(this, mIndicatorView));

		TextView nextButton = (TextView) findViewById(R.id.btnNext); // touch to next page
		// The buttons are optional in the layout; the null checks let layouts without them still
		// work.
		if (nextButton != null)
		{
			nextButton.setOnClickListener(new AppHelperNextListener(this));
		}

		TextView prevButton = (TextView) findViewById(R.id.btnPrev); // touch to previous page
		if (prevButton != null)
		{
		    prevButton.setOnClickListener(new AppHelperPrevListener(this));
		}

        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(this.analytics, "AppHelperActivity");
	}

	/**
	 * Only the start_layout view acts here; clicks from other ids are ignored.
	 */
	public void mOnClick(View v)
	{
        if (v.getId() == R.id.start_layout)
        {
            // FirstAppUser defaults to true, so a missing preference counts as a first run. Every
            // later visit simply goes back.
            boolean firstStart = CommonUtil.getPrefBoolean(activityContext, "FirstAppUser", true);
            if (!firstStart)
            {
                onBackPressed();
            }
            else
            {
                // The flag is cleared before leaving, so the main screen is opened from here only
                // once.
                CommonUtil.setPrefBoolean(activityContext, "FirstAppUser", false);
                Intent intent = new Intent(this, MscoMainActivity.class);
                // 기존 액티비티 스택제거
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With CLEAR_TOP, an existing MscoMainActivity in the task is brought forward and
                // the activities above it are removed. finish() then drops this guide.
                startActivity(intent);
                finish();
            }
        }
	}
}
