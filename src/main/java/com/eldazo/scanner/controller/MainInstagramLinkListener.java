/*
 * Click handler that builds an intent for WebViewActivity, puts the main activity's instagramUrl
 * under the "url" extra and starts it; the field is read at click time, so a value set after the
 * listener was built is used.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Opens the main screen's Instagram link in the in-app web view.
 */
class MainInstagramLinkListener implements View.OnClickListener {
    final MscoMainActivity mainActivity;
    MainInstagramLinkListener(MscoMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(mainActivity.context, WebViewActivity.class);
        // CLEAR_TOP reuses an existing web view screen in the stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("url", mainActivity.instagramUrl);
        mainActivity.startActivity(i);
    }
}
