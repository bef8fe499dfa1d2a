/*
 * Opens WebViewActivity on an asset page and checks two paths through its WebView. In the first,
 * the JavaScript bridge named htmlEventHandler is called directly, as the page's script would call
 * it; this downloads content from the backend and signals completion back to the page through a
 * javascript: URL. In the second, the WebViewClient hands intent: links to the system as browsable
 * intents. Both tests reach the WebView through the activity's webView field and Robolectric's
 * ShadowWebView.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.api.WebAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void anAssetPageUpdatesTheContentFromTheBackendThroughTheBridge() throws Exception {
        BackendStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "info/info.html");
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf(viewer.webView);
        // The relative url extra is loaded from the app's asset folder.
        assertEquals("file:///android_asset/info/info.html", page.getLastLoadedUrl());

        // What the page's script does: on load it asks for the count, then its button asks for the update.
        WebAppBridge bridge = (WebAppBridge) page.getJavascriptInterface("htmlEventHandler");
        bridge.getContentUpdateCnt();
        bridge.contentUpdate();
        // Accepts, with its positive button, the dialog that contentUpdate shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls at most 250 rounds of 20 ms, about 5 s, idling the main looper each round, until
        // the activity has loaded the completion callback into the page.
        for (int i = 0; i < 250 && !"javascript:contentUpdateComplete()".equals(page.getLastLoadedUrl()); i++) {
            Screens.idle();
            Thread.sleep(20);
        }

        assertEquals("javascript:contentUpdateComplete()", page.getLastLoadedUrl());
        // Reading the dots back through ScannerApi checks that the update was stored on the
        // device, not only reported.
        ScannerApi dots = new ScannerApi(viewer);
        assertEquals("Welcome", dots.loadDotById("MSCO-1001").getString("dotTitle"));
        assertEquals("Opening hours", dots.loadDotById("MSCO-1003").getString("dotTitle"));
    }

    @Test
    public void anIntentLinkOnAPageOpensTheInstalledAppOnlyAsABrowsableIntent() throws Exception {
        // The package gets an activity with a MAIN/LAUNCHER filter, so the package manager reports
        // an installed app for the link's package.
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shop);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shop, launcher);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "info/info.html");
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(viewer.webView).getWebViewClient();
        String link = "intent://item/7#Intent;scheme=shop;package=com.example.shop;end";

        // The link as the WebView hands it over, first on current devices, then on older ones.
        assertTrue(client.shouldOverrideUrlLoading(viewer.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals("shop://item/7", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The String overload is checked the same way and must also start a browsable intent.
        assertTrue(client.shouldOverrideUrlLoading(viewer.webView, link));
        assertTrue(shadowOf(viewer).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
