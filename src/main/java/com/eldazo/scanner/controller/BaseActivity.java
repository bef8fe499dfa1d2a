/*
 * Shared scanning pipeline for the app's screens. A subclass calls initCommonViews after
 * setContentView and prepareScan to build the readers. Reads then arrive in onScanResults, which
 * takes one new read at a time, stores its frame, alerts the user, and either shows a dot stored
 * on the device or hands the payload to the resolver. showDot and showResultActivity open the
 * content in WebViewActivity and queue a history save, and releaseReaders frees everything on
 * destroy. The processing flag ties these steps together: accepting a read sets it, and it must be
 * cleared through resetScanState or setScanProcessing(false) before the next read is taken.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ImageFrame;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.audio.AudioCaptureReader;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.talbemex.dms.resolver.Resolver;
import com.eldazo.msco.R;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.SpinnerView;
import com.eldazo.scanner.model.DotInfo;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.eldazo.scanner.service.wrapper.camera.CameraApi;
import com.eldazo.scanner.soundscan.SoundScanService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the scan screens and of the history and app-info screens: bottom navigation, the SDK
 * readers and resolver, scan results, history, result screens, notifications and dots.
 */
public class BaseActivity extends Activity {
    /**
     * Passed, together with the endpoint, to the resolver built in initCommonViews.
     */
    static final String RESOLVER_ENCRYPTION_KEY = "msco-encryption-key";
    static final String RESOLVER_AUTHENTICATION_KEY = "msco-resolver-key";
    static final String RESOLVER_END_POINT = "https://scanner.example/dms";
    /**
     * The one audio symbology the audio reader built in prepareScan listens for.
     */
    static final int AUDIO_SYMBOLOGY_MASK = BaseReader.AudioSymbology.Audio_Talbemex.getMask();
    /**
     * The 1D barcodes, which the camera screens read while the BarCodeRecog setting is on.
     */
    static final int BARCODE_SYMBOLOGY_MASK = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_1D_UPCA,
            BaseReader.ImageSymbology.Image_1D_UPCE, BaseReader.ImageSymbology.Image_1D_EAN13, BaseReader.ImageSymbology.Image_1D_EAN8,
            BaseReader.ImageSymbology.Image_1D_Code39, BaseReader.ImageSymbology.Image_1D_Code128,
            BaseReader.ImageSymbology.Image_1D_DataBar, BaseReader.ImageSymbology.Image_1D_DataBar_Expanded);

    /**
     * activity and context are both set to this in onCreate and stay null before it.
     */
    Activity activity = null;
    Context context = null;
    CameraApi cameraApi = null;
    VideoCaptureReader videoCaptureReader = null;
    BaseReader imageReader = null;
    AudioCaptureReader audioReader = null;
    AudioHelper audioHelper = null;
    Resolver resolver = null;
    SpinnerView spinnerView = null;
    TextView scanningMsgView = null;
    /**
     * Frames of new reads by payload string, kept until the history save takes them.
     */
    final FrameStorage frameStorage = new FrameStorage();
    /**
     * True from an accepted read until its result is shown or the scan is reset; onScanResults
     * drops every read while it is set.
     */
    boolean processing = false;
    /**
     * Failed network tries since the last resolve; showNetworkError changes its buttons once this
     * reaches 3.
     */
    int retryCount = 0;
    int scanState = 0;
    /**
     * The sound and vibration alert settings, refreshed from the preferences on resume.
     */
    boolean soundAlarm = true;
    boolean vibrateAlarm = true;

    /**
     * A concurrent map, because frames are put in onScanResults and taken by the history save,
     * which runs on its own thread; a second read of the same payload string replaces the earlier
     * frame.
     */
    static class FrameStorage extends ConcurrentHashMap<String, ImageFrame> {
        ImageFrame removeFrame(String payloadString) {
            // Returns null when no frame was stored for that payload, as for audio reads or image
            // reads that kept no frame.
            return remove(payloadString);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // with its setting on (the default) the background sound scan listens while the app runs
        if (CommonUtil.getPrefBoolean(this, "BgSoundScan", true) && !CommonUtil.isServiceRunning(this, SoundScanService.class)
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            // Skipped when the service already runs or microphone permission is not granted, so
            // creating another screen does not start it a second time.
            startService(new Intent(this, SoundScanService.class).setAction("com.eldazo.scanner.service.wrapper.sound.action.startforeground"));
        }
    }

    /**
     * Called after setContentView: wires the bottom navigation and the scanning spinner when the
     * layout has them, and builds the resolver.
     */
    void initCommonViews() {
        // Looked up by id, so a layout without the bar gets null and the wiring is skipped.
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        if (navigation != null) {
            navigation.setOnNavigationItemSelectedListener(new NavItemSelectedListener(this, getClass().getSimpleName()));
            // the bar's items are these screens, in this order; it marks the one shown
            int own = Arrays.asList("ScanCameraActivity", "MasCameraActivity", "ScanResultHistoryActivity", "SoundScanActivity")
                    .indexOf(getClass().getSimpleName());
            // indexOf gives -1 for any screen not in the list, which leaves the bar's default
            // selection; SoundScanActivity, for example, gets index 3.
            if (own >= 0) {
                navigation.getMenu().getItem(own).setChecked(true);
            }
        }
        // Either view may be null, and setScanProcessing only updates them when both were found.
        spinnerView = (SpinnerView) findViewById(R.id.circleDView);
        scanningMsgView = (TextView) findViewById(R.id.scanningMsg);
        // Built here but only started in prepareScan, and onScanResults calls resolve on it, so a
        // screen that reads must call both methods.
        resolver = new WebResultResolver(this, RESOLVER_ENCRYPTION_KEY, RESOLVER_AUTHENTICATION_KEY, false, RESOLVER_END_POINT);
    }

    /**
     * Builds the microphone capture and its audio reader and starts the resolver.
     */
    void prepareScan() {
        // The forwarder must exist first, because the reader is built with the sample rate and
        // channel count it reports.
        audioHelper = new BaseAudioBufferForwarder(this);
        try {
            // On a ReaderException audioReader stays null, and onResume then never starts the
            // microphone.
            audioReader = new AudioCaptureListener(this, AUDIO_SYMBOLOGY_MASK, null, audioHelper.getSampleRate(), audioHelper.getNumChannels());
        } catch (ReaderException e) {
            Log.e("BaseActivity", e.toString());
        }
        // Guards against prepareScan running before initCommonViews has built the resolver.
        if (resolver != null) {
            resolver.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture starts only once prepareScan has built both, and onPause stops it so the
        // microphone is not kept while the screen is hidden.
        if (audioHelper != null && audioReader != null) {
            audioHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioHelper != null) {
            audioHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseReaders();
    }

    /**
     * Each reference is set to null after release, so a second call does nothing and later null
     * checks treat it as gone.
     */
    final void releaseReaders() {
        if (audioHelper != null) {
            audioHelper.release();
            audioHelper = null;
        }
        if (audioReader != null) {
            audioReader.release();
            audioReader = null;
        }
        if (videoCaptureReader != null) {
            videoCaptureReader.release();
            videoCaptureReader = null;
        }
        if (imageReader != null) {
            imageReader.release();
            imageReader = null;
        }
        if (resolver != null) {
            resolver.release();
            resolver = null;
        }
    }

    /**
     * Every state change also resets the scan, so switching state always lets the next read
     * through.
     */
    void updateScanState(int state) {
        scanState = state;
        resetScanState();
    }

    /**
     * Lets scanning go on: clears the processing flag and the readers' caches, so the payload in
     * view is read as new again.
     */
    void resetScanState() {
        // Clearing the flag alone is not enough, since onScanResults also drops reads whose
        // isNewRead is false.
        setScanProcessing(false);
        if (videoCaptureReader != null) {
            videoCaptureReader.clearCache();
        }
        if (audioReader != null) {
            audioReader.clearCache();
        }
    }

    protected void setScanProcessing(final boolean isProcessing) {
        // The flag is set at once on the calling thread and only the view changes are posted to
        // the UI thread, so a caller off the UI thread may use this.
        processing = isProcessing;
        if (spinnerView != null && scanningMsgView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isProcessing) {
                        spinnerView.start();
                        scanningMsgView.setVisibility(View.VISIBLE);
                    } else {
                        spinnerView.stop();
                        scanningMsgView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    boolean refreshSoundAlarm(boolean current) {
        // Returns the saved setting, or the given current value when none was saved.
        return CommonUtil.getPrefBoolean(context, "SoundAlarm", current);
    }

    boolean refreshVibrateAlarm(boolean current) {
        return CommonUtil.getPrefBoolean(context, "VibrateAlarm", current);
    }

    /**
     * Takes the reads of the video (isImage) or audio reader. One new read at a time: a dot
     * stored on the device and not blocked is shown at once, any other payload goes to the resolver.
     */
    public void onScanResults(List<ReadResult> results, boolean isImage) {
        // Only the first result is looked at; a read taken during processing, or one that is not
        // new, returns with no side effects.
        if (processing || results == null || results.isEmpty() || !results.get(0).isNewRead()) {
            return;
        }
        ReadResult result = results.get(0);
        Payload payload = result.getDecodedPayload();
        // Set before the slower work below, so reads that arrive meanwhile are dropped by the
        // check above.
        setScanProcessing(true);
        if (isImage && result.isFrameStored()) {
            // Keyed by payload string so that the history save for this read can take the frame
            // later.
            frameStorage.put(payload.getPayloadString(), result.getImageFrame());
        }
        // One alert if either setting is on; defaultAlert receives only the context, not which of
        // the settings was on.
        if (soundAlarm || vibrateAlarm) {
            CommonUtil.defaultAlert(context);
        }
        // a dot that the backend blocked is not shown from the device's store
        Set<String> blocked = CommonUtil.getPrefStringSet(context, "blockDotList");
        // A blocked payload skips the lookup on the device and so goes to the resolver, or to the
        // network error, just like an unknown one.
        UpperUnderscoreMap dot = blocked != null && blocked.contains(payload.getPayloadString()) ? null
                : new ScannerApi(activity, context).loadDotById(payload.getPayloadString());
        if (dot != null) {
            showDot(payload.getPayloadString(), dot, result);
        } else if (CommonUtil.hasNetworkConnection(context)) {
            // Each resolve starts a fresh retry series.
            retryCount = 0;
            resolver.resolve(payload);
        } else {
            // processing is left set on this path, so no other read is taken while the dialog is
            // up.
            showNetworkError();
        }
    }

    /**
     * Shows a stored dot. Content that the dot keeps as an app asset and serves as a download is
     * fetched first, after a yes/no prompt.
     */
    public void showDot(String dotId, UpperUnderscoreMap dot, ReadResult result) {
        // Only the exact value "Y" triggers the signal.
        if (dot.getString("odroidSignalYn").equals("Y")) {
            // pulses the GPIO line of the board the app runs on
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.gpioSignal();
                }
            });
        }
        String serviceTarget = dot.getString("serviceTarget");
        String fileConnectUri = dot.getString("fileConnectUri");
        // Both must match: a service target inside the app's assets and a connect URI starting
        // with http, which also covers https. The confirm dialog then gets a DownloadRequest aimed
        // at a folder named after the dot id under the files directory; dot id A1, for example,
        // goes to getFilesDir()+"/A1".
        if (serviceTarget.startsWith("file:///android_asset/") && fileConnectUri.startsWith("http")) {
            CommonUtil.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.check_content_update_msg),
                    new DownloadRequest(this, getFilesDir() + "/" + dotId, dot.getString("fileName"), result, dot, serviceTarget,
                            new ScannerApi(activity, context), fileConnectUri));
        } else {
            // Every other dot opens at once, with no prompt.
            showResultActivity(result, dot);
        }
    }

    /**
     * Opens the dot's content and, for a read, saves it to the history.
     */
    void showResultActivity(ReadResult result, UpperUnderscoreMap dot) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", dot.getString("serviceTarget"));
        intent.putExtra("title", dot.getString("dotTitle"));
        // dotSeq is sent as an int extra and all the others as strings.
        intent.putExtra("dotSeq", dot.getInt("dotSeq"));
        intent.putExtra("displayOrientation", dot.getString("displayOrientation"));
        intent.putExtra("fileName", dot.getString("fileName"));
        startActivity(intent);
        // Logged for every dot shown, whether or not result is null.
        trackEvent(toDotInfo(dot));
        // A null result means there is no fresh read, so nothing is added to the history.
        if (result != null) {
            // dotSeq goes in as position and the service target as description, the HistoryItem
            // fields that HistoryAdapter maps back; syncFlag is always "Y" on this path.
            startReadThread(result.getDecodedPayload(), dot.getInt("dotSeq"), dot.getString("dotTitle"), dot.getString("dotDesc"),
                    dot.getString("serviceTarget"), "Y", dot.getString("contentTy"), dot.getString("actionTy"),
                    dot.getString("fileConnectUri"), dot.getString("displayOrientation"));
        }
        // Cleared last, so the next read is taken only after the content screen has been asked to
        // open.
        setScanProcessing(false);
    }

    /**
     * Copies into a DotInfo the dot fields that trackEvent logs.
     */
    final DotInfo toDotInfo(UpperUnderscoreMap dot) {
        DotInfo dotInfo = new DotInfo();
        dotInfo.setDotId(dot.getString("dotId"));
        dotInfo.setTitle(dot.getString("dotTitle"));
        dotInfo.setSubtitle(dot.getString("dotSubtitle"));
        dotInfo.setContentType(dot.getString("contentTy"));
        dotInfo.setActionType(dot.getString("actionTy"));
        dotInfo.setFileName(dot.getString("fileName"));
        return dotInfo;
    }

    public void trackEvent(DotInfo dotInfo) {
        AnalyticsLogger.logSelectContent(FirebaseAnalytics.getInstance(this), dotInfo);
    }

    /**
     * Saves a read to the history file in the background (HistorySaveRunnable).
     */
    void startReadThread(Payload payload, int position, String title, String content, String description, String syncFlag, String type,
                         String category, String code, String mode) {
        // Starts a new thread for each save; note that the runnable takes title before position,
        // the reverse of this method's order.
        new Thread(new HistorySaveRunnable(this, payload, title, position, content, description, syncFlag, type, category, code, mode)).start();
    }

    /**
     * Posts a notification for a read made while another app is on top; tapping it opens the
     * content.
     */
    void showMultimediaNotification(String payloadString, String url, String title, String subText) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later need a channel; creating it again on later calls keeps the channel
        // that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("BackgroundSoundScan", "alarm", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, "BackgroundSoundScan");
        } else {
            builder = new Notification.Builder(this);
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        builder.setSmallIcon(R.drawable.icon_scanm_w)
                .setContentTitle(title)
                .setContentText(url)
                .setSubText(subText)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, payloadString.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(payloadString.hashCode(), builder.build());
    }

    /**
     * A read that needs the network came without one: counts the failure and asks to retry.
     * After three failures in a row the dialog also offers to reset the count.
     */
    void showNetworkError() {
        // Counted before the check: the first and second failures get only the retry button, and
        // the third and later ones get both buttons.
        retryCount++;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.title_network)
                .setMessage(R.string.networkErrMsg)
                .setCancelable(false);
        if (retryCount < 3) {
            builder.setPositiveButton(R.string.confirm, new NetworkRetryListener(this));
        } else {
            builder.setPositiveButton(R.string.confirm, new NetworkRetryAltListener(this))
                    .setNegativeButton(R.string.cancel, new ResetCounterListener(this));
        }
        builder.show();
    }
}
