package com.eldazo.scanner.controller;

import android.view.View;

class MenuMoreBackClickListener implements View.OnClickListener {
    final MscoMenuMoreActivity activity;

    MenuMoreBackClickListener(MscoMenuMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through backButton rather than the activity's own onBackPressed.
        activity.backButton.onBackPressed();
    }
}
