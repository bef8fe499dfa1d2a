/*
 * Sends a back press to the CommonHeader's parent activity, which is read at click time, so
 * setParentActivity must be called before the first tap.
 */
package com.eldazo.scanner.common.widget;

import android.view.View;

class HeaderBackClickListener implements View.OnClickListener {
    final CommonHeader header;

    HeaderBackClickListener(CommonHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.parentActivity.onBackPressed();
    }
}
