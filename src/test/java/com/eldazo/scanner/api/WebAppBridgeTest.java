/*
 * Checks the JavaScript bridge that WebViewActivity and AppInfoActivity register on their WebView
 * under the name htmlEventHandler. Each test builds a host screen, takes the bridge object out of
 * the shadow WebView and calls its methods as page script would. It then reads the outcome from
 * Robolectric's shadows: the next started activity, the latest alert dialog, the finishing flag or
 * the header text. The gift-card test starts BackendStandIn before building any screen. The
 * threading test must idle the main looper after the worker thread joins, because the title change
 * is checked only once queued main-thread work has run.
 */
package com.eldazo.scanner.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.controller.AppInfoActivity;
import com.eldazo.scanner.controller.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {

    /**
     * The address travels in the "url" extra of the Intent. Callers cast the result back to
     * WebViewActivity to reach its webView field.
     */
    private static Activity viewer(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The bridge a page loaded on the screen reaches as htmlEventHandler. */
    private static WebAppBridge bridge(WebView webView) {
        // Robolectric's shadow keeps each object passed to addJavascriptInterface by its name.
        // This is therefore the same instance page script would call, and the cast fails if
        // something other than a WebAppBridge was registered.
        return (WebAppBridge) shadowOf(webView).getJavascriptInterface("htmlEventHandler");
    }

    @Test
    public void aGiftCardRegistersOnceWithItsCompletionPageAndASecondTryShowsTheError() throws Exception {
        BackendStandIn.start();
        WebViewActivity page = (WebViewActivity) viewer("https://www.vendor.example/contents/welcome.html");
        String card = "{\"gcctFn\":\"1234\",\"gcctSn\":\"5678-9012-3456\",\"dotId\":\"MSCO-1001\"}";

        // A first registration of this card must start another screen. Rebuilding an activity from
        // that very Intent shows which page it loads.
        bridge(page.webView).giftcardRegist(card);
        Intent next = shadowOf(page).getNextStartedActivity();
        WebViewActivity complete = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("file:///android_asset/giftcard_regist_complete.html", shadowOf(complete.webView).getLastLoadedUrl());

        // The same JSON again makes this a duplicate registration. The earlier Intent was already
        // taken from the queue, so null here proves the second try started nothing and reported
        // through a dialog instead.
        bridge(page.webView).giftcardRegist(card);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("gift card already registered", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void callsThatCloseOrTitleTheHostWorkOnBothHosts() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // onPutBasket must close the host, here the info screen built without any Intent extras.
        bridge(info.findViewById(R.id.infoWebView)).onPutBasket();
        assertTrue(info.isFinishing());

        WebViewActivity page = (WebViewActivity) viewer("info/info.html");
        // Only the later onOrderBurger call is checked for finishing; the title call must simply
        // run on this host without throwing.
        bridge(page.webView).setHeaderTitle("Menu");
        bridge(page.webView).onOrderBurger();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageScriptOnTheWebViewsBridgeThreadSetsTheTitleOnTheUiThread() throws Exception {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        WebAppBridge bridge = bridge(info.findViewById(R.id.infoWebView));
        // One-slot arrays let the anonymous watcher and the lambda hand results back, since
        // captured locals must be effectively final.
        boolean[] titledOnUiThread = new boolean[1];
        info.titleView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            public void onTextChanged(CharSequence text, int start, int before, int count) { }
            // Compares loopers to record whether the text change ran on the main thread.
            public void afterTextChanged(Editable text) { titledOnUiThread[0] = Looper.myLooper() == Looper.getMainLooper(); }
        });
        Throwable[] thrown = new Throwable[1];
        // The call is made from a separate thread, never the main one, as a page's script reaches
        // the bridge.
        Thread script = new Thread(() -> {
            try {
                bridge.setHeaderTitle("FAQ");
            } catch (Throwable t) {
                // Any throwable is kept so it fails the test on the main thread instead of being
                // lost with the worker.
                thrown[0] = t;
            }
        });
        script.start();
        // join waits until setHeaderTitle returns. idle then runs whatever it queued on the main
        // looper; without idle the title would still be unchanged at the checks.
        script.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thrown[0]);
        assertTrue(titledOnUiThread[0]);
        assertEquals("FAQ", info.titleView.getText().toString());
    }
}
