/*
 * Opens shoppingUrl, read from the main activity at click time, in WebViewActivity under the "url"
 * extra.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Opens the main screen's shopping link in the in-app web view.
 */
class MainShoppingLinkListener implements View.OnClickListener {
    final MscoMainActivity mainActivity;
    MainShoppingLinkListener(MscoMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(mainActivity.context, WebViewActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a WebViewActivity already in the task is brought forward
        // with the screens above it closed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("url", mainActivity.shoppingUrl);
        mainActivity.startActivity(i);
    }
}
