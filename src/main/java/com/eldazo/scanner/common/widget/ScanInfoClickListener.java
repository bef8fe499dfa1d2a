/*
 * Shows the scan help through the activity currently stored in ActivityHolder rather than the
 * header's parent activity, so that holder must be set before the tap.
 */
package com.eldazo.scanner.common.widget;

import android.view.View;

import com.eldazo.scanner.holder.ActivityHolder;

class ScanInfoClickListener implements View.OnClickListener {
    final ScannerHeader header;

    ScanInfoClickListener(ScannerHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        ActivityHolder.getActivity().showScanHelp();
    }
}
