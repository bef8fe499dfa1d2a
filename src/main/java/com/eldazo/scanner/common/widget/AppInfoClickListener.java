/*
 * Opens the app info screen when its button in a ScannerHeader is tapped. It builds the intent
 * from the header's context and launches it from the header's parent activity, so
 * setParentActivity must be called on the header before any tap.
 */
package com.eldazo.scanner.common.widget;

import android.content.Intent;
import android.view.View;

import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.controller.AppInfoActivity;

class AppInfoClickListener implements View.OnClickListener {
    final ScannerHeader header;

    AppInfoClickListener(ScannerHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Sets the shared CommonUtil flag before leaving the scanner screen, just as
        // SettingsClickListener does before opening settings.
        CommonUtil.networkCheckEnabled = true;
        Intent intent = new Intent(header.context, AppInfoActivity.class);
        header.parentActivity.startActivity(intent);
    }
}
