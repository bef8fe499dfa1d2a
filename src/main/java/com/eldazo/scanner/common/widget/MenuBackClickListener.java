/*
 * Handles the menu header's back button. It finishes the parent activity outright when the
 * header's context class is MenuMoreActivity or MasCameraActivity, and otherwise sends a normal
 * back press.
 */
package com.eldazo.scanner.common.widget;

import android.view.View;

class MenuBackClickListener implements View.OnClickListener {
    final MenuCommonHeader header;

    MenuBackClickListener(MenuCommonHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // The name comes from the context the header was created in, not from parentActivity, so
        // only that context's class decides the branch.
        String currentActivityName = header.context.getClass().getSimpleName().trim();
        if (currentActivityName.equals("MenuMoreActivity") || currentActivityName.equals("MasCameraActivity")) {
            header.parentActivity.finish();
        } else {
            header.parentActivity.onBackPressed();
        }
    }
}
