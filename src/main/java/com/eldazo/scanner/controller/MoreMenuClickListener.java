package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Click handler for the main screen's more menu. It turns on the shared network check flag and
 * opens the more menu activity.
 */
class MoreMenuClickListener implements View.OnClickListener {
    final MscoMainActivity mainActivity;
    MoreMenuClickListener(MscoMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // This static flag is shared across the app, so it stays on for every screen that checks
        // it after this click.
        CommonUtil.networkCheckEnabled = true;
        Intent i = new Intent(mainActivity.context, MscoMenuMoreActivity.class);
        // CLEAR_TOP brings back an existing more menu activity in the task instead of stacking
        // another one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.context.startActivity(i);
    }
}
