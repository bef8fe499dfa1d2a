/*
 * Opens the scan preferences screen with request code 2, so the header's parent activity receives
 * the outcome in onActivityResult with that code; setParentActivity must be called first.
 */
package com.eldazo.scanner.common.widget;

import android.content.Intent;
import android.view.View;

import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.controller.ScanPreferenceActivity;

class SettingsClickListener implements View.OnClickListener {
    final ScannerHeader header;

    SettingsClickListener(ScannerHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.networkCheckEnabled = true;
        Intent intent = new Intent(header.context, ScanPreferenceActivity.class);
        // Launching from parentActivity rather than from the context makes that activity the one
        // that gets the result.
        header.parentActivity.startActivityForResult(intent, 2);
    }
}
