/*
 * Runs one scan session for ScanActivity. onScanCreate builds the camera view, audio helper and
 * resolver, and onScanResume, onScanPause and onScanDestroy open, close and release them with the
 * activity lifecycle. showResultActivity turns a resolved dot into a result screen and a history
 * row saved on its own thread. scanResult is shared with the camera frame callback, which stores
 * the last QR text, and showResultActivity consumes it. For scan type MAS the GL surface view is
 * used and cameraApi is never built here; for other types cameraApi exists only once the camera
 * permission is granted.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.eldazo.msco.R;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.adapter.ResultItemAdapter;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.DeviceList;
import com.eldazo.scanner.common.widget.sensor.ScanPosition;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;
import com.eldazo.scanner.service.wrapper.camera.CameraSurfaceView;
import com.eldazo.scanner.service.wrapper.camera.MasCameraRecordGLSurfaceView;

/**
 * Base of ScanActivity: the dot camera (or the GL filter camera for scan type MAS) with its own
 * readers and resolver, the genuine-product result screens with the scan log, and the history
 * rows in DOT_SCAN_HISTORY.
 */
public class ScanBaseActivity extends BaseActivity {
    /**
     * Compared with "MAS" in onScanCreate and onScanResume; any other value takes the dot camera
     * path.
     */
    String scanType = "DOT";
    /**
     * Chooses the "admin" or "user" value put into the result screen intent.
     */
    boolean vipUser = false;
    /**
     * Set only on the MAS path, from the device's camera flash feature.
     */
    boolean flashAvailable = false;
    /**
     * Collapsed height of the camera container, taken once it is laid out.
     */
    int collapsedHeight = -1;
    FrameLayout cameraContainer = null;
    View cart = null;
    View backButton = null;
    View flashToggle = null;
    /**
     * Set only on the MAS path; on the dot path it stays null, so its onResume and onPause calls
     * are skipped.
     */
    BaseGLSurfaceView cameraView = null;
    ResultItemAdapter resultListAdapter = null;
    ScanPosition scanPosition = null;
    /**
     * Text of the last QR code seen in a preview frame (CameraFrameCallback).
     */
    String scanResult = "";
    /**
     * True only after onScanPause closed an existing camera, so onScanResume reopens that camera
     * but not one that initCamera has just built.
     */
    private boolean cameraPaused = false;

    /**
     * Location is required along with the camera, so a user who has granted only camera access
     * still gets false.
     */
    boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called after setContentView with scanType set: puts the camera view of the scan type into
     * the camera container and builds the readers and the resolver.
     */
    void onScanCreate() {
        cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);
        cart = findViewById(R.id.cart);
        backButton = findViewById(R.id.btnCameraBack);
        flashToggle = findViewById(R.id.btnFlash);
        // On the MAS path the GL view gets a create callback and a touch listener, and cameraApi
        // is not built.
        if (scanType.equals("MAS")) {
            cameraView = new MasCameraRecordGLSurfaceView(this, null);
            cameraContainer.addView(cameraView);
            cameraView.setOnCreateCallback(new CameraFilterSetup(this));
            cameraView.setOnTouchListener(new CameraTouchFocusListener(this));
            flashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        } else {
            // The dot surface view is not kept in a field; the camera is reached through cameraApi
            // once initCamera succeeds.
            cameraContainer.addView(new CameraSurfaceView(this, null));
            initCamera();
        }
        // Built on both paths; initAudioCapture reads this helper's sample rate and channel count,
        // so it needs onScanCreate to have run first.
        audioHelper = new AudioBufferForwarder(this);
        resolver = new ScanResultResolver(this, RESOLVER_ENCRYPTION_KEY, RESOLVER_AUTHENTICATION_KEY, false, RESOLVER_END_POINT);
    }

    private void initCamera() {
        // Without camera permission nothing is built and cameraApi stays null, and onScanResume
        // calls this again on the next resume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraApi = new CameraFrameCallback(this);
        initVideoReader();
    }

    /**
     * Builds the video reader: watermarks and QR codes, and the 1D barcodes too while the BarCodeRecog
     * setting is on.
     */
    private void initVideoReader() {
        // The three image symbologies are always enabled, and the preference is read once on each
        // build, so a later change needs a rebuild.
        int mask = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex,
                BaseReader.ImageSymbology.Image_SmartLabel, BaseReader.ImageSymbology.Image_QRCode);
        if (CommonUtil.getPrefBoolean(this, "BarCodeRecog", false)) {
            mask |= BARCODE_SYMBOLOGY_MASK;
        }
        try {
            // A ReaderException is only logged, and videoCaptureReader keeps whatever value it had
            // before.
            videoCaptureReader = new VideoCaptureHandler(this, mask, null, CaptureFormat.YUV420);
            videoCaptureReader.addStatusListener(new NetworkErrorListener(this));
        } catch (ReaderException e) {
            Log.e("ScanBaseActivity", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the settings screen (request code 2) says whether barcode reading was switched
        if (requestCode == 2 && data != null && data.getBooleanExtra("BarCodeRecogChanged", false) && videoCaptureReader != null) {
            // Only an existing reader is rebuilt; when none has been built yet, initVideoReader
            // reads the new setting once initCamera runs.
            videoCaptureReader.release();
            initVideoReader();
        }
    }

    void initAudioCapture() {
        try {
            // On a ReaderException the error is logged and audioReader is left unchanged.
            audioReader = new AudioResultHandler(this, AUDIO_SYMBOLOGY_MASK, null, audioHelper.getSampleRate(), audioHelper.getNumChannels());
        } catch (ReaderException e) {
            Log.e("ScanBaseActivity", e.toString());
        }
    }

    void onScanResume() {
        // MAS never builds cameraApi, so only the dot path retries here.
        if (cameraApi == null && !scanType.equals("MAS")) {
            // the camera permission may have been granted on the permission screen meanwhile
            initCamera();
        } else if (cameraApi != null && cameraPaused) {
            cameraApi.open();
        }
        cameraPaused = false;
        if (cameraView != null) {
            cameraView.onResume();
        }
        updateScanState(0);
        // resolver is null only if onScanCreate has not run; otherwise it is started again on
        // every resume.
        if (resolver != null) {
            resolver.start();
        }
    }

    void onScanPause() {
        // cameraPaused is set only when there was a camera to close.
        if (cameraApi != null) {
            cameraApi.close();
            cameraPaused = true;
        }
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    void onScanDestroy() {
        if (cameraApi != null) {
            // Nulled after closing, so a later onScanResume builds a new camera rather than
            // reopening this one.
            cameraApi.close();
            cameraApi = null;
        }
        releaseReaders();
    }

    /**
     * A stored dot is a genuine product: its result screen opens, in the user's mode. With a QR
     * code seen beside it the QR serial is authenticated first, and the scan log says whether it
     * was.
     */
    @Override
    void showResultActivity(ReadResult result, UpperUnderscoreMap dot) {
        // scanResult is read and cleared together, so one QR text is paired with one dot result
        // only.
        String dotId = dot.getString("dotId");
        String qrSn = scanResult;
        scanResult = "";
        // Without a QR text, confirmAuth is not called and the result counts as not authenticated;
        // otherwise only a SUCCESS code counts.
        boolean authenticated = !qrSn.equals("")
                && new ScannerApi(activity, context).confirmAuth(dotId, qrSn) == DeviceList.ResultCode.SUCCESS;
        // The scan log runnable is queued on the UI thread while the result screen starts at once;
        // authenticated chooses both the runnable and the screen class.
        runOnUiThread(authenticated ? new ExecuteYesRunnable(this, dotId, qrSn) : new ExecuteNoRunnable(this, dotId, qrSn));
        Intent intent = new Intent(context, authenticated ? MscoQrResultActivity.class : MscoResultActivity.class);
        intent.putExtra("", vipUser ? "admin" : "user");
        intent.putExtra("qrAuthString", CommonUtil.qrAuthString);
        startActivity(intent);
        trackEvent(toDotInfo(dot));
        // Without a ReadResult the result screen still opens but no history row is saved; readYn
        // is always "Y" here.
        if (result != null) {
            startReadThread(result.getDecodedPayload(), dot.getInt("dotSeq"), dot.getString("dotTitle"), dot.getString("dotDesc"),
                    dot.getString("serviceTarget"), "Y", dot.getString("contentTy"), dot.getString("actionTy"),
                    dot.getString("fileConnectUri"), dot.getString("displayOrientation"), dot.getString("odroidSignalYn"),
                    dot.getString("fileName"));
        }
        // Runs last, after the result screen and the history thread have been started.
        setScanProcessing(false);
    }

    /**
     * Saves a read as a DOT_SCAN_HISTORY row in the background (ScanHistoryTask).
     */
    void startReadThread(Payload payload, int dotSeq, String title, String description, String serviceTarget, String readYn,
                         String contentType, String actionType, String fileConnectUri, String displayOrientation,
                         String odroidSignalYn, String fileName) {
        // Each read gets its own thread, and the values are bundled in ScanHistoryData so
        // ScanHistoryTask reads them on that thread.
        new Thread(new ScanHistoryTask(new ScanHistoryData(this, payload, dotSeq, title, description,
                serviceTarget, readYn, contentType, actionType, fileConnectUri, displayOrientation, odroidSignalYn, fileName))).start();
    }
}
