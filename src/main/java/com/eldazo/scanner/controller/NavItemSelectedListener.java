/*
 * Handles bottom navigation taps by mapping each of four menu items to its screen class and
 * starting that screen. If the owner was created with that screen's name as currentActivityName,
 * nothing is started. Before each launch the shared CommonUtil.networkCheckEnabled flag is
 * switched on, and the intent flags depend on the Android version. Every path returns true, so the
 * tapped item is shown as selected, even for an unknown id.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

class NavItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    final BaseActivity owner;
    /**
     * Compared against fixed class simple names such as "ScanCameraActivity". A name that matches
     * none of them lets every button launch its screen.
     */
    final String currentActivityName;

    NavItemSelectedListener(BaseActivity owner, String currentActivityName) {
        this.owner = owner;
        this.currentActivityName = currentActivityName;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Stays null only on paths that return early, so startActivity below always receives a
        // built intent.
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.dotScanButton:
                if (!currentActivityName.equals("ScanCameraActivity")) {
                    CommonUtil.networkCheckEnabled = true;
                    intent = new Intent(owner.context, ScanCameraActivity.class);
                    // Below Android 8.0 (API 26), FLAG_ACTIVITY_CLEAR_TOP finishes the activities
                    // above an existing instance of the target. From 8.0 on,
                    // FLAG_ACTIVITY_SINGLE_TOP reuses the target only when it is already on top.
                    // The same choice is made for each of the four screens.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                } else {
                    return true;
                }
                break;
            case R.id.masScanButton:
                if (!currentActivityName.equals("MasCameraActivity")) {
                    CommonUtil.networkCheckEnabled = true;
                    intent = new Intent(owner.context, MasCameraActivity.class);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                } else {
                    return true;
                }
                break;
            case R.id.scanListButton:
                if (!currentActivityName.equals("ScanResultHistoryActivity")) {
                    CommonUtil.networkCheckEnabled = true;
                    intent = new Intent(owner.context, ScanResultHistoryActivity.class);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                } else {
                    return true;
                }
                break;
            case R.id.soundScanButton:
                if (!currentActivityName.equals("SoundScanActivity")) {
                    CommonUtil.networkCheckEnabled = true;
                    intent = new Intent(owner.context, SoundScanActivity.class);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                } else {
                    return true;
                }
                break;
            default:
                return true;
        }
        owner.startActivity(intent);
        return true;
    }
}
