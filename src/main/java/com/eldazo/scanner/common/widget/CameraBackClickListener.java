/*
 * Closes the header's parent activity on a tap; parentActivity is read only at click time, so the
 * header's setParentActivity must run before the first tap.
 */
package com.eldazo.scanner.common.widget;

import android.view.View;

class CameraBackClickListener implements View.OnClickListener {
    final ScannerHeader header;

    CameraBackClickListener(ScannerHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.parentActivity.finish();
    }
}
