package com.eldazo.scanner.common.adapter;

import android.view.View;

import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.controller.BaseActivity;
import com.eldazo.scanner.model.UpperUnderscoreMap;

class DotClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final UpperUnderscoreMap dot;

    DotClickListener(final HistoryAdapter adapter, final UpperUnderscoreMap dot) {
        this.adapter = adapter;
        this.dot = dot;
    }

    @Override
    public void onClick(final View view) {
        // Requires the adapter's context to be a BaseActivity; any other context throws
        // ClassCastException on click.
        final BaseActivity activity = (BaseActivity) adapter.context;
        // A download names its file as a scan's does: the stored dot's own file, not the history row's.
        final UpperUnderscoreMap stored = new ScannerApi(activity).loadDotById(dot.getString("dotId"));
        dot.putRaw("fileName", stored != null ? stored.getString("fileName") : "");
        // Passes the map's "dotId" along with the whole map, and null as the third argument.
        activity.showDot(dot.getString("dotId"), dot, null);
    }
}
