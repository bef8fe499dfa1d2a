/*
 * Click handler that opens a link in a new web view activity, passing the link as the url extra.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

class QrUrlClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final String url;
    final String originalUrl;
    QrUrlClickListener(WebViewActivity activity, String url, String originalUrl) {
        this.activity = activity;
        this.url = url;
        this.originalUrl = originalUrl;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.context, WebViewActivity.class);
        i.putExtra("url", url);

        // The task is cleared to an existing web view only when "http" sits at different positions
        // in the two links. For example, an original at index 0 and a link with no "http" (-1)
        // clear it, while two links that both start with http do not.
        if (originalUrl.indexOf("http") != url.indexOf("http")) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        activity.context.startActivity(i);
    }
}
