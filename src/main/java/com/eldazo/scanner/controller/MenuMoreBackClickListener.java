/*
 * Click listener that routes a view click to the MscoMenuMoreActivity's onBackPressed, giving the
 * same result as the back button.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class MenuMoreBackClickListener implements View.OnClickListener {
    final MscoMenuMoreActivity activity;

    MenuMoreBackClickListener(MscoMenuMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
