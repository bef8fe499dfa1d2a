/*
 * Click handler that keeps one history item, captured when it is built, and passes it to the
 * hosting activity's URL edit prompt.
 */
package com.eldazo.scanner.common.adapter;

import android.view.View;

import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.controller.ScanResultHistoryActivity;

class HistoryItemClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final HistoryItem item;

    HistoryItemClickListener(final HistoryAdapter adapter, final HistoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * The adapter's context is cast to ScanResultHistoryActivity, so the adapter must be created
     * with that activity.
     */
    @Override
    public void onClick(final View view) {
        ((ScanResultHistoryActivity) adapter.context).showUrlEditPrompt(item);
    }
}
