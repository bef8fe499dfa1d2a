package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void anAssetPageUpdatesTheContentFromTheBackendThroughTheBridge() throws Exception {
        BackendStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "info/info.html");
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf(viewer.webView);
        assertEquals("file:///android_asset/info/info.html", page.getLastLoadedUrl());

        // What the page's script does: on load it asks for the count, then its button asks for the update.
        WebAppBridge bridge = (WebAppBridge) page.getJavascriptInterface("htmlEventHandler");
        bridge.getContentUpdateCnt();
        bridge.contentUpdate();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 250 && !"javascript:contentUpdateComplete()".equals(page.getLastLoadedUrl()); i++) {
            Screens.idle();
            Thread.sleep(20);
        }

        assertEquals("javascript:contentUpdateComplete()", page.getLastLoadedUrl());
        ScannerApi dots = new ScannerApi(viewer);
        assertEquals("Welcome", dots.loadDotById("MSCO-1001").getString("dotTitle"));
        assertEquals("Opening hours", dots.loadDotById("MSCO-1003").getString("dotTitle"));
    }
}
