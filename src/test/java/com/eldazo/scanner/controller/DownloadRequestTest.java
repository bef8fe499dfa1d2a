/*
 * Checks what a screen does when a shown dot's fileConnectUri points at a zip and the yes/no
 * prompt is accepted. On success the archive is downloaded and unzipped into a folder named by the
 * dot id, and a page starts with that folder's index.html as its url. A missing file instead gives
 * one download-failure toast and opens nothing. The download finishes off the main thread, so both
 * tests poll: idle the main looper, look for a result, sleep 10 ms, for up to 500 rounds (about
 * five seconds). BackendStandIn serves the files, and ScanResultHistoryActivity serves as the
 * concrete screen.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.ReadResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {
    /**
     * Held as BaseActivity, through which showDot is called.
     */
    private BaseActivity screen;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        screen = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup().get();
    }

    /** A stored dot whose content is an app page served as a download, accepted at the yes/no prompt. */
    private UpperUnderscoreMap showDotAndAccept(String fileConnectUri, ReadResult result) {
        // serviceTarget is the field the failure test later expects to find unchanged.
        UpperUnderscoreMap dot = new UpperUnderscoreMap();
        dot.putRaw("dotSeq", 7002);
        dot.putRaw("dotId", "7002");
        dot.putRaw("dotTitle", "Spring sale");
        dot.putRaw("serviceTarget", "file:///android_asset/index.html");
        dot.putRaw("fileConnectUri", fileConnectUri);
        // showDot raises the prompt; its positive button is clicked at once, which starts the
        // download.
        screen.showDot("7002", dot, result);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dot;
    }

    @Test
    public void zipIsDownloadedUnzippedAndItsPageOpens() throws Exception {
        showDotAndAccept("https://www.vendor.example/contents/spring.zip", new ReadResult(new Payload("7002", null), null, true));
        Intent page = null;
        // The loop stops at the first started Intent. If none appears in 500 rounds, page stays
        // null and the next line fails.
        for (int i = 0; i < 500 && page == null; i++) {
            Screens.idle();
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        String path = screen.getFilesDir() + "/7002/index.html";
        assertEquals(path, page.getStringExtra("url"));
        assertTrue(new File(path).isFile());
        // Only index.html must remain: the downloaded archive is gone once it has been unpacked.
        assertTrue(!new File(screen.getFilesDir() + "/7002/spring.zip").exists());
    }

    @Test
    public void missingFileShowsTheFailureOnceAndOpensNothing() throws Exception {
        UpperUnderscoreMap dot = showDotAndAccept("https://www.vendor.example/contents/missing.zip", null);
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Screens.idle();
            Thread.sleep(10);
        }
        // The extra wait and idle after the first toast give a second toast time to appear. A
        // count of 1 therefore shows the failure is reported once.
        Thread.sleep(100);
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/index.html", dot.getString("serviceTarget"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
