/*
 * Tests the scan log that ScanBaseActivity.showResultActivity sends after a dot is resolved,
 * reading what reached the backend through BackendStandIn's /scanlogmanager/ files. Each test
 * builds the screen and fills a dot map with only an id. It then sets the state the log draws on:
 * location, survey answers, the QR auth string, a stored frame or the scan position. lastLog reads
 * the file before the call so that awaitLog can wait for a different one, because the log arrives
 * asynchronously. The dot id chooses the backend's answer, as the test names show: 1001 genuine,
 * 1002 warn, 1003 block.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.sensor.ScanPosition;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.talbemex.dms.readers.ImageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScanLogTest {

    @Test
    public void genuineDotWithAuthenticatedQrSendsTheScanLogWithTheUsersGenderAndAge() throws Exception {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The network provider's last known position; its latitude appears in the log as
        // "la":"37.5".
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        CommonUtil.setPrefString(app, "userGender", "F");
        CommonUtil.setPrefString(app, "userAge", "30");
        ScanBaseActivity screen = Robolectric.buildActivity(ScanBaseActivity.class).setup().get();
        UpperUnderscoreMap dot = new UpperUnderscoreMap();
        dot.putRaw("dotId", "MSCO-1001");
        // A non-null scanResult counts as the QR auth string: the genuine dot then opens
        // MscoQrResultActivity with it, and the log carries authncYN "Y".
        screen.scanResult = "QR-1001-0001";

        // Read first, so that a log already held for this dot is not taken for the new one.
        String before = lastLog("log/MSCO-1001.json");
        screen.showResultActivity(null, dot);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(MscoQrResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("QR-1001-0001", result.getStringExtra("qrAuthString"));

        String log = awaitLog("log/MSCO-1001.json", before);
        assertTrue(log, log.contains("\"la\":\"37.5\"") && log.contains("\"gender\":\"F\"") && log.contains("\"age\":\"30\"") && log.contains("\"authncYN\":\"Y\""));
    }

    @Test
    public void warnAnswerUploadsThePhotoOfTheReadFrameAndTheLogTellsTheStandingPosition() throws Exception {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanBaseActivity screen = Robolectric.buildActivity(ScanBaseActivity.class).setup().get();
        UpperUnderscoreMap dot = new UpperUnderscoreMap();
        dot.putRaw("dotId", "MSCO-1002");
        // A 64 by 48 frame of 64·48·3/2 = 4608 bytes, stored under the dot id so the warn answer
        // can find it.
        screen.frameStorage.put("MSCO-1002", new ImageFrame(new byte[64 * 48 * 3 / 2], new Point(64, 48)));
        // TOP makes the log report standYN "Y".
        screen.scanPosition = ScanPosition.TOP;

        String before = lastLog("log/MSCO-1002.json");
        screen.showResultActivity(null, dot);
        String log = awaitLog("log/MSCO-1002.json", before);
        assertTrue(log, log.contains("\"standYN\":\"Y\"") && log.contains("\"authncYN\":\"N\""));
        // The log's numeric logId names the uploaded photo, which is then awaited at
        // photo/<logId>.jpg.
        String logId = log.replaceAll(".*\"logId\":([0-9]+).*", "$1");
        assertTrue(awaitLog("photo/" + logId + ".jpg", null) != null);
        // The photo sent is the square cropped from the read frame.
        Bitmap photo = BitmapFactory.decodeFile(app.getCacheDir() + "/MSCO-1002.jpg");
        assertEquals(48, photo.getWidth());
        assertEquals(48, photo.getHeight());
    }

    @Test
    public void blockAnswerKeepsTheDotInTheBlockList() throws Exception {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanBaseActivity screen = Robolectric.buildActivity(ScanBaseActivity.class).setup().get();
        UpperUnderscoreMap dot = new UpperUnderscoreMap();
        dot.putRaw("dotId", "MSCO-1003");

        screen.showResultActivity(null, dot);
        // The block answer is handled asynchronously; this polls up to 500 times, idling the main
        // looper and sleeping 10 ms each round, until the preference exists.
        for (int i = 0; i < 500 && CommonUtil.getPrefStringSet(app, "blockDotList") == null; i++) {
            Screens.idle();
            Thread.sleep(10);
        }
        assertTrue(CommonUtil.getPrefStringSet(app, "blockDotList").contains("MSCO-1003"));
    }

    /** Waits until the stand-in holds the file under /scanlogmanager/ and it differs from before. */
    private static String awaitLog(String path, String before) throws Exception {
        String log = null;
        // Up to 500 rounds about 10 ms apart. The last read is returned even if time ran out, so
        // it may still be null or equal to before. A null before makes any file count as new.
        for (int i = 0; i < 500 && (log == null || log.equals(before)); i++) {
            Screens.idle();
            log = lastLog(path);
            Thread.sleep(10);
        }
        return log;
    }

    /** The stand-in's file under /scanlogmanager/ (the last scan log of a dot, an uploaded photo), or null. */
    private static String lastLog(String path) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL("https://www.scanlog.example/scanlogmanager/" + path).openConnection();
        // Any status other than 200, such as the answer before the file exists, counts as no file.
        if (get.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = get.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
