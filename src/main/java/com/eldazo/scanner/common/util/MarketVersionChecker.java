/*
 * Background task that loads the app's store details page with Jsoup and returns the text found at
 * a fixed position in its element tree. When the page cannot be fetched, it returns null.
 */
package com.eldazo.scanner.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class MarketVersionChecker extends AsyncTask<String, String, String> {

    private Context context = null;

    public MarketVersionChecker(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String version;
        String url = "https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
        try {
            // Takes the fourth element matching the selector, then follows the first child of the
            // second child down two more levels. Only IOException is caught, so a page with fewer
            // matches or missing children throws out of this method.
            version =
                    StringUtil.trimSafe(org.jsoup.Jsoup.connect(url).get().body().getElementsByClass("xyOfqd").select(".hAyfc").get(3).child(1).child(0).child(0).ownText());
        } catch (IOException e) {
            // null tells the caller that the page could not be loaded.
            version = null;
            Log.e("MarketVersionChecker", ">>>>>>>>>>>>>>>" + e.getMessage() + " / " + url);
        }

        return version;
    }
}
