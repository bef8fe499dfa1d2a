/*
 * Fakes the scan screens' devices through Robolectric shadows. install registers a camera1 back
 * camera and its parameters, which the app's camera thread then opens through LegacyCameraWrapper.
 * show feeds NV21 frames to that camera's preview callback, while waitFor idles the main looper.
 * codeFrame draws a ZXing symbol into a frame, dtmf builds PCM, and microphone binds the SDK's
 * AudioService and feeds that PCM through ShadowAudioRecord. install must run before a scan screen
 * is built, and release closes a camera that an earlier run left open.
 */
package com.eldazo.scanner.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.eldazo.scanner.service.wrapper.camera.CameraSurfaceView;
import com.eldazo.scanner.service.wrapper.camera.LegacyCameraWrapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talbemex.dms.helpers.audiohelper.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The devices of the scan screens under Robolectric: a camera1 back camera with zoom steps, a torch and autofocus,
 * whose preview frames the test shows, and a microphone playing the test's PCM.
 */
public final class ScanRig {
    /**
     * The preview size of every frame, which codeFrame uses to size the buffer and centre the
     * symbol.
     */
    static final int WIDTH = 640, HEIGHT = 480;

    private ScanRig() {
    }

    /** A back camera at 90 degrees, zoom 0..4, a torch and autofocus; the given permissions granted. */
    static void install(String... permissions) {
        // a camera another test left open
        release();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // ShadowCamera keeps one Parameters per camera id for every later open
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("zoom-supported", "true");
        // In camera1, max-zoom 4 means zoom indexes 0 to 4, and zoom-ratios gives one ratio per
        // index in hundredths. For example, index 2 is a ratio of 2.0.
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,150,200,300,400");
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    /** What the preview view runs once its surface is available (its EGL clear of the surface needs a GPU). */
    static void showPreview(View view) {
        ((CameraSurfaceView) view).startPreview();
    }

    /** The camera the app opened (on its camera thread). */
    static Camera camera() throws InterruptedException {
        // The camera field is set on the app's camera thread, so it is polled with the looper
        // running before it is read.
        waitFor(() -> ReflectionHelpers.getField(LegacyCameraWrapper.getInstance(), "camera") != null);
        return ReflectionHelpers.getField(LegacyCameraWrapper.getInstance(), "camera");
    }

    /** Runs the main looper until the condition holds (the camera, reader and resolver threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait. After 200 waits of 25 ms each, about 5 s, the
        // method fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(25);
            Screens.idle();
        }
    }

    /** Shows the frame to the camera until the condition holds. */
    static void show(byte[] frame, BooleanSupplier until) throws InterruptedException {
        Camera camera = camera();
        waitFor(() -> {
            // The frame is delivered again on every poll, so a reader that skips frames still
            // receives a later one.
            shadowOf(camera).invokePreviewCallback(frame);
            return until.getAsBoolean();
        });
    }

    /** Shows the frame until the app starts another screen, and returns that screen's intent. */
    static Intent scan(byte[] frame) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity removes
        // each intent it returns, so the loop ends on the first screen started.
        Intent[] next = new Intent[1];
        show(frame, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An NV21 preview frame showing a QR code of the text. */
    static byte[] qrFrame(String text) throws Exception {
        return codeFrame(text, BarcodeFormat.QR_CODE);
    }

    /** An NV21 preview frame showing a code of the format with the text, in its middle. */
    static byte[] codeFrame(String text, BarcodeFormat format) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of that
        // size. For this frame that is 640*480 = 307200 luma bytes plus 153600, or 460800 in all.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        // The chroma bytes keep 0x80, the luma plane is set to 0xff, and after that only luma
        // bytes of the symbol are drawn.
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 0xff);
        BitMatrix symbol = new MultiFormatWriter().encode(text, format, 400, 200);
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                // A dark module writes 0 and a light one 0xff. For a 400x200 matrix, the top-left
                // module lands at row (480-200)/2 = 140 and column (640-400)/2 = 120.
                frame[((HEIGHT - symbol.getHeight()) / 2 + y) * WIDTH + (WIDTH - symbol.getWidth()) / 2 + x] = symbol.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    /** The history row saved for the dot id (saving runs in the background). */
    static UpperUnderscoreMap historyRow(String dotId) throws InterruptedException {
        HashMap<String, String> where = new HashMap<>();
        where.put("dotId", dotId);
        ScannerApi api = new ScannerApi(RuntimeEnvironment.getApplication());
        // The save runs in the background, so this waits until queryRows returns a list and then
        // takes its first row.
        waitFor(() -> api.queryRows("DOT_SCAN_HISTORY", where) != null);
        List<UpperUnderscoreMap> rows = api.queryRows("DOT_SCAN_HISTORY", where);
        return rows.get(0);
    }

    /** The microphone, through the SDK's audio service, plays the samples and then silence. */
    public static void microphone(short[] pcm) {
        Application app = RuntimeEnvironment.getApplication();
        // Binding AudioService returns the binder of a service that Robolectric created, so the
        // SDK's own audio service runs in the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
        // played counts samples across reads. It is kept in an array so that the anonymous source
        // can change it.
        int[] played = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i += 2) {
                    short sample = played[0] < pcm.length ? pcm[played[0]] : 0;
                    played[0]++;
                    // Each sample is written little-endian, low byte first, at absolute indexes,
                    // so the buffer's position does not move. Once pcm is used up, the samples are
                    // 0.
                    buffer.put(i, (byte) sample).put(i + 1, (byte) (sample >> 8));
                }
                try {
                    // The short sleep paces the recording thread between reads.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** 100 ms of each DTMF key, each followed by 100 ms of silence, at 16 kHz. */
    public static short[] dtmf(String keys) {
        String[] rows = {"123A", "456B", "789C", "*0#D"};
        double[] low = {697, 770, 852, 941};
        double[] high = {1209, 1336, 1477, 1633};
        // Each key takes 3200 samples: 1600 of tone, which is 100 ms at 16 kHz, and then 1600 left
        // at 0.
        short[] pcm = new short[keys.length() * 3200];
        for (int k = 0; k < keys.length(); k++) {
            for (int row = 0; row < 4; row++) {
                // A key found in a row gets that row's low tone and its column's high tone. For
                // example, '5' sits in row 1, column 1, giving 770 Hz and 1336 Hz. A key found in
                // no row stays silent.
                int column = rows[row].indexOf(keys.charAt(k));
                for (int i = 0; column >= 0 && i < 1600; i++) {
                    // Two sines of amplitude 8000 add up to at most 16000 in size, which fits in a
                    // short.
                    pcm[k * 3200 + i] = (short) (8000 * (Math.sin(2 * Math.PI * low[row] * i / 16000)
                            + Math.sin(2 * Math.PI * high[column] * i / 16000)));
                }
            }
        }
        return pcm;
    }

    /** Closes the camera as the preview view does: the camera thread outlives the test, the shadow camera does not. */
    static void release() {
        // Without a wrapper instance no camera was opened, so there is nothing to stop or close.
        if (LegacyCameraWrapper.getInstance() != null) {
            LegacyCameraWrapper.getInstance().stopPreview();
            LegacyCameraWrapper.getInstance().closeAndWait("");
        }
    }
}
