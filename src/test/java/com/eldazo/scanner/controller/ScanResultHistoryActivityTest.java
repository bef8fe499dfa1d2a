/*
 * Checks the scan history screen against rows stored through ScannerApi in the DOT_SCAN_HISTORY
 * table. Rows come either from the scan screens' background save threads, which rows polls for, or
 * from direct inserts. Each test then builds the history activity and clicks views from its list
 * adapter. It reads the results back as started intents, toasts, table rows or backend data. Tests
 * that edit or download start BackendStandIn first, so the screen's network calls get answers.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.talbemex.dms.payload.Payload;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanResultHistoryActivityTest {

    /**
     * JUnit makes a new test object for each test, so each test has its own api on the shared
     * application.
     */
    private final ScannerApi api = new ScannerApi(RuntimeEnvironment.getApplication());

    /** Waits until the scan screens' background saves have stored count history rows. */
    private void rows(int count) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, for about 5 s in all. A null result counts as zero
        // rows, so rows(0) passes on an empty table.
        for (int i = 0; i < 250; i++) {
            List<UpperUnderscoreMap> rows = api.queryRows("DOT_SCAN_HISTORY", new HashMap<String, String>());
            if ((rows == null ? 0 : rows.size()) == count) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the history does not hold " + count + " scans");
    }

    @Test
    public void scansSavedByBothScanBasesAreListedNewestFirstAndATapOpensOneAndMarksItRead() throws Exception {
        String hours = "https://www.vendor.example/contents/hours.html";
        rows(0); // the database is made here, before the saves' threads open it
        // The dot camera's base saves a read as a history file (HistorySaveRunnable), the scan screen's base as a row.
        Robolectric.buildActivity(BaseActivity.class).create().get().startReadThread(new Payload("MSCO-1001", null), 1001, "Welcome",
                "Welcome page of the store", "https://www.vendor.example/contents/welcome.html", "Y", "WEB", "LINK", "", "P");
        // Waiting for each save before starting the next fixes the order of the two rows. The
        // second save is the newest, so it must be listed first.
        rows(1);
        Robolectric.buildActivity(ScanBaseActivity.class).create().get().startReadThread(new Payload("MSCO-1003", null), 1003,
                "Opening hours", "When the store is open", hours, "N", "HTML", "LINK", hours, "P", "N", "hours.html");
        rows(2);

        // setup runs create, start, resume and visible, so the list is filled before the test
        // reads it.
        ActivityController<ScanResultHistoryActivity> screen = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.scanHistoryList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.get().findViewById(R.id.noHistoryList).getVisibility());
        // getView with a null convert view inflates a fresh row, so its texts can be read without
        // relying on the list's own layout.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Opening hours", ((TextView) newest.findViewById(R.id.historyTitle)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.historyDate)).getText().length() > 0);
        assertEquals("Welcome", ((HistoryItem) list.getAdapter().getItem(1)).title);

        // Tapping the row starts WebViewActivity with the row's target in the url extra. The pause
        // and resume afterwards reload the list, and the reloaded row carries syncFlag Y, which
        // shows the tap marked it read.
        list.performItemClick(newest, 0, 0);
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(hours, opened.getStringExtra("url"));
        screen.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Y", ((HistoryItem) list.getAdapter().getItem(0)).syncFlag);
    }

    @Test
    public void languageBranchRowOpensItsOwnPageWhileNoCopyInTheDevicesLanguageExists() throws Exception {
        // An empty file is enough, because the test only checks that the row opens this page's own
        // path.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ko/menu.html");
        page.getParentFile().mkdirs();
        page.createNewFile();
        rows(0);
        Robolectric.buildActivity(ScanBaseActivity.class).create().get().startReadThread(new Payload("MSCO-1001", null), 1001,
                "Menu", "Menu of the store", page.getPath(), "N", "HTML", "LANG_BRANCH", "", "P", "N", "menu.html");
        rows(1);

        ScanResultHistoryActivity screen = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.scanHistoryList);
        // The url extra must equal the stored path under the files directory.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(page.getPath(), shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anEditedServiceTargetReachesTheBackendAndStaysAndAnInvalidOneIsRefused() throws Exception {
        // BackendStandIn answers the upload made by the edit and the dot info lookup further down.
        BackendStandIn.start();
        HashMap<String, String> scan = new HashMap<>();
        scan.put("dotId", "MSCO-1002");
        scan.put("dotTitle", "Spring menu");
        scan.put("dotDesc", "This season's menu");
        scan.put("serviceTarget", "https://www.vendor.example/contents/menu.html");
        scan.put("fileName", "menu.html");
        scan.put("scanDate", "20260110120000");
        scan.put("thumbnail", "");
        api.insertRow("DOT_SCAN_HISTORY", scan);
        ActivityController<ScanResultHistoryActivity> screen = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.scanHistoryList);

        // The edit button of the first row opens a prompt that holds the actionUrl field.
        list.getAdapter().getView(0, null, list).findViewById(R.id.historyEdit).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = prompt.findViewById(R.id.actionUrl);
        // A target without a scheme is refused: a toast says it is not valid, and the prompt stays
        // open for another try.
        url.setText("www.vendor.example/contents/spring.html");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(screen.get().getString(R.string.sc_service_target_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());

        String spring = "https://www.vendor.example/contents/spring.html";
        url.setText(spring);
        // With an https target the prompt closes, and the backend's dot info for this dot id
        // returns the new target. After a reload, the row's description shows it.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(screen.get().getString(R.string.sc_edit_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
        HashMap<String, Object> lookup = new HashMap<>();
        lookup.put("dotId", "MSCO-1002");
        assertEquals(spring, api.queryData("https://scanner.example/scanmmanager/api/dot/info", lookup).getDataset().getData().get(0).get("serviceTarget"));
        screen.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(spring, ((HistoryItem) list.getAdapter().getItem(0)).description);
    }

    @Test
    public void deleteDialogCancelKeepsTheSelectedScanAndConfirmDeletesOnlyIt() {
        // Both rows share dotId and fileName and differ only in scanDate. The test checks that
        // confirming removes just one of them.
        HashMap<String, String> scan = new HashMap<>();
        scan.put("dotId", "DOT-1");
        scan.put("dotTitle", "First scan");
        scan.put("fileName", "dot1");
        scan.put("scanDate", "20260110120000");
        scan.put("thumbnail", "");
        api.insertRow("DOT_SCAN_HISTORY", scan);
        // the same dot scanned again: its row has the same file name
        scan.put("scanDate", "20260110120500");
        api.insertRow("DOT_SCAN_HISTORY", scan);
        ScanResultHistoryActivity history = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.scanHistoryList);

        // A long click on position 0, the newest row, selects it and opens the delete dialog. Its
        // cancel button leaves both rows in place.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(2, api.queryRows("DOT_SCAN_HISTORY", new HashMap<String, String>()).size());

        // The delete button acts on the same selection. After confirm the list holds one row, and
        // the row left is the earlier scan, so position 0 was the one removed.
        history.findViewById(R.id.scanDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<UpperUnderscoreMap> left = api.queryRows("DOT_SCAN_HISTORY", new HashMap<String, String>());
        assertEquals(1, left.size());
        assertEquals("20260110120000", left.get(0).getString("scanDate"));
    }

    @Test
    public void dotButtonOfAHistoryRowDownloadsTheDotsOwnZipAndUnpacksItsPage() throws Exception {
        BackendStandIn.start();
        // The dot is saved first so that loadDotById can read it back. The history row carries the
        // same dot id, sequence and zip link.
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", 7002);
        dot.put("dotId", "7002");
        dot.put("serviceTarget", "file:///android_asset/index.html");
        dot.put("fileConnectUri", "https://www.vendor.example/contents/spring.zip");
        dot.put("fileName", "spring.zip");
        api.saveDot(dot);
        HashMap<String, String> scan = new HashMap<>();
        scan.put("dotId", "7002");
        scan.put("dotSeq", "7002");
        scan.put("serviceTarget", "file:///android_asset/index.html");
        scan.put("fileConnectUri", "https://www.vendor.example/contents/spring.zip");
        scan.put("fileName", "20260110120000_TCB.tag");
        scan.put("thumbnail", "");
        api.insertRow("DOT_SCAN_HISTORY", scan);
        ScanResultHistoryActivity history = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.scanHistoryList);

        // The row's dot button opens a confirm dialog, and its positive button starts the
        // download.
        list.getAdapter().getView(0, null, list).findViewById(R.id.historyDot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread and reports with a toast. This loop idles the
        // looper up to 500 times, 10 ms apart, until any toast appears.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Screens.idle();
            Thread.sleep(10);
        }
        assertEquals(history.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // A successful download unpacks the zip into a folder named after the dot id. It also
        // points the dot's stored serviceTarget at the unpacked index page.
        String page = history.getFilesDir() + "/7002/index.html";
        assertTrue(new File(page).isFile());
        assertEquals(page, api.loadDotById("7002").getString("serviceTarget"));
    }
}
