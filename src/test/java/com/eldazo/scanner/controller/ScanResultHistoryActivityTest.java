package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.ScannerApi;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanResultHistoryActivityTest {

    @Test
    public void deleteDialogCancelKeepsTheSelectedScanAndConfirmDeletesIt() {
        ScannerApi api = new ScannerApi(RuntimeEnvironment.getApplication());
        HashMap<String, String> scan = new HashMap<>();
        scan.put("dotId", "DOT-1");
        scan.put("dotTitle", "First scan");
        scan.put("fileName", "dot1");
        scan.put("thumbnail", "");
        api.insertRow("DOT_SCAN_HISTORY", scan);
        ScanResultHistoryActivity history = Robolectric.buildActivity(ScanResultHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.scanHistoryList);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(1, api.queryRows("DOT_SCAN_HISTORY", new HashMap<String, String>()).size());

        history.findViewById(R.id.scanDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, api.queryRows("DOT_SCAN_HISTORY", new HashMap<String, String>()));
    }
}
