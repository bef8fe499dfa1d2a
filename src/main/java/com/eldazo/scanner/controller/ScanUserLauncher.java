package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Click handler on the main screen that opens the scan activity with the mode string "user" as an
 * extra.
 */
class ScanUserLauncher implements View.OnClickListener {
    final MscoMainActivity mainActivity;
    ScanUserLauncher(MscoMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(mainActivity.context, ScanActivity.class);
        i.putExtra("", "user");
        // CLEAR_TOP reuses a scan activity already in the task, dropping any screens above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.startActivity(i);
    }
}
