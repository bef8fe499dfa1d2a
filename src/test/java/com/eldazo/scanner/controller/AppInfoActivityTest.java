/*
 * Checks AppInfoActivity. Its WebView loads the bundled info page and carries the htmlEventHandler
 * bridge, and the header shows the app-info string. The page's JavaScript alert and confirm calls
 * are driven directly through the WebChromeClient. Each is answered by clicking a button of the
 * dialog it raises, and the JsResult callbacks append to answers. Back presses then walk the
 * WebView history before the screen finishes.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.WebAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {
    private static final String PAGE = "file:///android_asset/info/info.html";

    /** What the page's script gets back from each dialog, in order (Robolectric's JsResult only records a cancel). */
    private final List<Boolean> answers = new ArrayList<>();

    /**
     * shown is what the chrome client returned; true means it took the dialog on itself. Idling
     * after the click lets the callbacks queued by the button run.
     */
    private void answer(boolean shown, int button) {
        assertTrue(shown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void infoPageHasTheBridgeItsAlertAndConfirmAnswerThroughTheAppsDialogsAndBackWalksItsHistory() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        WebView web = info.findViewById(R.id.infoWebView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("htmlEventHandler") instanceof WebAppBridge);
        assertEquals(info.getString(R.string.app_info), ((TextView) info.findViewById(R.id.topHeaderTitle)).getText().toString());

        WebChromeClient page = shadowOf(web).getWebChromeClient();
        // The alert is acknowledged with its positive button, which appends true.
        answer(page.onJsAlert(web, PAGE, "Content updated", new JsResult(r -> answers.add(r.getResult()))), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Content updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Declining cancels this result. It adds no entry to answers and is checked through
        // wasCancelled instead, which is why three dialogs leave only two true entries.
        JsResult declined = new JsResult(r -> answers.add(r.getResult()));
        answer(page.onJsConfirm(web, PAGE, "Update now?", declined), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(declined).wasCancelled());
        answer(page.onJsConfirm(web, PAGE, "Update now?", new JsResult(r -> answers.add(r.getResult()))), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true, true), answers);

        // Two history entries make one goBack possible. The first back press goes back inside the
        // WebView and leaves the screen open; the second press finishes it.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "#guide");
        HomeAndMenuTest.pressBack(info);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(info.isFinishing());
        HomeAndMenuTest.pressBack(info);
        assertTrue(info.isFinishing());
    }
}
