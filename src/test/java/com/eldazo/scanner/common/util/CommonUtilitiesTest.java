/*
 * Exercises several shared helpers under Robolectric: history files saved by background tasks and
 * read back, the spinner's visibility across a quick stop/start, a confirm dialog built with only
 * its confirm listener, and dp-to-pixel conversion. Each test builds its own screen or directory
 * state and shares nothing with the others.
 */
package com.eldazo.scanner.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    /**
     * Only name and memo are set; every other HistoryItem field keeps its default.
     */
    private static HistoryItem item(String name, String memo) {
        HistoryItem item = new HistoryItem();
        item.name = name;
        item.memo = memo;
        return item;
    }

    @Test
    public void twoHistorySavesKeepTheirOwnFilesAndAFileThatDoesNotLoadStillLeavesTheListing() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Both tasks write into the same directory under different file names. Blocking on get()
        // after each execute makes the second save start only once the first has finished.
        HistorySaveTask first = new HistorySaveTask(item("A", "2025.01.01 10:00:00"), true, dir, "first", null);
        HistorySaveTask second = new HistorySaveTask(item("B", "2025.01.01 11:00:00"), true, dir, "second", null);
        first.execute().get();
        second.execute().get();
        // Three arbitrary bytes placed beside the two saves. Listing still counts this file,
        // giving 3, while the two real saves still load by path.
        Files.write(new File(dir, "History/broken").toPath(), new byte[] {1, 2, 3});

        assertEquals("A", FileUtilities.loadHistoryItem(dir + "/History/first").name);
        assertEquals("B", FileUtilities.loadHistoryItem(dir + "/History/second").name);
        assertEquals(3, FileUtilities.listRecentFiles(dir + "/History").size());
    }

    @Test
    public void spinnerStartedRightAfterAStopKeepsShowing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerView spinner = new SpinnerView(screen);
        screen.setContentView(spinner);
        spinner.start();
        // idle runs the work start posted, so the spinner is fully shown before the stop.
        shadowOf(Looper.getMainLooper()).idle();

        // stop and start follow each other with no idle between, so anything either one queued
        // runs afterwards. VISIBLE at the end shows the later start wins.
        spinner.stop();
        spinner.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void confirmDialogWithOnlyAConfirmListenerConfirms() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = new boolean[1];
        // null fills the other listener's slot; the confirm button must still call the given
        // listener.
        ConfirmDialog dialog = new ConfirmDialog(screen, "Delete?", null, v -> confirmed[0] = true);
        dialog.show();
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void dpGiveMorePixelsOnADenserScreen() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        // xhdpi is 320 dpi, twice the 160 dpi baseline, so 10 dp gives exactly 20 px. A zero delta
        // demands an exact result.
        assertEquals(20f, CommonUtil.convertDpToPixel(10f, RuntimeEnvironment.getApplication()), 0f);
    }
}
