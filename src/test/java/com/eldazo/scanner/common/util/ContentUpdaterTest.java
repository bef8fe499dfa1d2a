/*
 * Runs ContentUpdater's startup check against BackendStandIn and reads back the three preferences
 * it stores: the store version, the "Y" flag and the count of changed dots. A last-update stamp is
 * seeded first so the check has a point to count changes from. execute().get() blocks until the
 * task completes.
 */
package com.eldazo.scanner.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.eldazo.scanner.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdaterTest {

    @Test
    public void startupCheckStoresTheStoreVersionAndTheCountOfChangedDots() throws Exception {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The changed-dot count is measured against this stored stamp, so it must be in place
        // before the task runs.
        CommonUtil.setPrefString(app, "dotIdLastUpdateDate", "20251231000000");

        // All of it is done on the task's worker thread; the main thread is never asked.
        new ContentUpdater(app).execute().get();

        assertEquals("1.2.0", CommonUtil.getPrefString(app, "MarketVersionInfo", ""));
        assertEquals("Y", CommonUtil.getPrefString(app, "MarketVersion", ""));
        assertEquals("1", CommonUtil.getPrefString(app, "ContentUpdateCnt", ""));
    }
}
