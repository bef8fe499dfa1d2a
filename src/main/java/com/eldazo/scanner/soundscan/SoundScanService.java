/*
 * Background service that listens on the microphone for audio codes and opens the page each code
 * resolves to. onCreate registers the watchdog receiver, starts the watchdog and, if recording is
 * permitted, builds an AudioBufferForwarder that feeds a SoundCaptureReader. onStartCommand
 * handles actions that show the foreground notification, stop the service, or stop and restart
 * capture. A read reaches handleReadResult, which looks the code up locally, falls back to a
 * network query, and launches WebViewActivity with the resolved target. onDestroy undoes the
 * setup.
 */
package com.eldazo.scanner.soundscan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.audio.AudioCaptureReader;
import com.talbemex.dms.resolver.Resolver;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.controller.ScanActivity;
import com.eldazo.scanner.controller.WebViewActivity;
import com.eldazo.scanner.model.ApiResponse;
import com.eldazo.scanner.model.UpperUnderscoreMap;
import com.eldazo.scanner.api.ScannerApi;

import java.util.HashMap;
import java.util.List;

public class SoundScanService extends Service {
    /**
     * Replaced with a new builder on each showForegroundNotification call.
     */
    Notification.Builder notificationBuilder;
    private final IBinder binder = new SoundScanBinder();

    protected Resolver resolver = null;
    protected AudioHelper audioHelper = null;

    /**
     * Package-private so AudioBufferForwarder can read it for each buffer; it is null without the
     * permission, after a failed construction, and after onDestroy.
     */
    AudioCaptureReader captureReader = null;
    private int counter = 0;
    private final AudioStatusReceiver audioStatusReceiver = new AudioStatusReceiver(this);

    @Override
    public void onCreate() {
        // the audio watchdog's "my-event" messages pause and restart the listening
        LocalBroadcastManager.getInstance(this).registerReceiver(audioStatusReceiver, new IntentFilter("my-event"));
        // setPackage limits the action to this app; Android rejects service intents that name
        // neither a component nor a package.
        startService(new Intent("com.eldazo.scanner.BGSoundScanListener").setPackage(getPackageName()));
        // Reader and helper are built only when this call returns PERMISSION_GRANTED. Otherwise
        // neither is created here and no audio starts.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            // drop a reader that listens for other symbologies
            if (captureReader != null && BaseReader.AudioSymbology.Audio_Talbemex.getMask() != captureReader.getActiveSymbologies()) {
                captureReader.release();
                captureReader = null;
            }

            // The helper is created before the reader because the reader is sized from the
            // helper's sample rate and channel count.
            if (audioHelper == null) {
                audioHelper = new AudioBufferForwarder(this);
            }
            if (captureReader == null) {
                // If construction throws, captureReader stays null but the helper still starts
                // below, and AudioBufferForwarder then drops every buffer.
                try {
                    captureReader = new SoundCaptureReader(this, BaseReader.AudioSymbology.Audio_Talbemex.getMask(), null, audioHelper.getSampleRate(), audioHelper.getNumChannels());

                } catch (ReaderException e) {
                    Log.e("RecordScanService", e.toString());
                }
            }
        }

        if (audioHelper != null) {
            audioHelper.start();
        }
        Log.e("RecordScanService", "create: " + audioHelper + "\n" + captureReader);
    }

    private void showForegroundNotification() {
        // Tapping the notification opens ScanActivity in a new task and clears any task already
        // there.
        Intent notificationIntent = new Intent(this, ScanActivity.class);
        notificationIntent.setAction("com.eldazo.scanner.service.wrapper.sound.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The close action sends the stopforeground action back to this service, where
        // onStartCommand handles it.
        Intent stopIntent = new Intent(this, SoundScanService.class);
        stopIntent.setAction("com.eldazo.scanner.service.wrapper.sound.action.stopforeground");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0+ needs a notification channel
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("BackgroundSoundScan", "alarm", NotificationManager.IMPORTANCE_HIGH);

            notificationBuilder = new Notification.Builder(this, "BackgroundSoundScan");

            // Creating a channel whose id already exists does not create a duplicate, so this can
            // run on every call.
            notificationManager.createNotificationChannel(notificationChannel);

        } else
            notificationBuilder = new Notification.Builder(this);

        notificationBuilder.setSmallIcon(CommonUtil.getImageIconResId(this));
        notificationBuilder.setContentIntent(contentIntent);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_setting_background_alarm);
        notificationBuilder.setLargeIcon(largeIconBitmap);
        notificationBuilder.setContentTitle(getString(R.string.bg_scanning));
        // The format placeholder in the description resource is filled with "Record".
        notificationBuilder.setContentText(String.format((String) getResources().getText(R.string.bg_scanning_desc), "Record"));
        notificationBuilder.setSubText(getString(R.string.bg_scan_tap));

        //default sound, vibration and lights
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        notificationBuilder.setAutoCancel(false);

        notificationBuilder.addAction(CommonUtil.getImageIconResId(this), getString(R.string.bg_scan_tap_close), stopPendingIntent);
        // This second call replaces the small icon set above, so the built notification uses
        // icon_scanm_w.
        notificationBuilder.setSmallIcon(R.drawable.icon_scanm_w);

        //launch the service notification
        startForeground(101, notificationBuilder.build());
        Log.e(">>>>", ">>>>>>>>>>NOTI START");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart delivers no intent
        if (intent == null) {
            return START_STICKY;
        }
        // An action that matches none of the four strings changes nothing and still returns
        // START_STICKY.
        if (StringUtil.trimSafe(intent.getAction()).equals("com.eldazo.scanner.service.wrapper.sound.action.startforeground")) {
            showForegroundNotification();
            Toast.makeText(this, getString(R.string.bg_scan_start_msg), Toast.LENGTH_SHORT).show();
        }
        else if (StringUtil.trimSafe(intent.getAction()).equals("com.eldazo.scanner.service.wrapper.sound.action.stopforeground")) {
            Toast.makeText(this, getString(R.string.bg_scan_finish_msg), Toast.LENGTH_SHORT).show();
            // stopForeground(true) removes the notification, and then stopSelf ends the service,
            // which triggers the teardown in onDestroy.
            stopForeground(true);
            stopSelf();
        }
        else if (StringUtil.trimSafe(intent.getAction()).equals("com.eldazo.scanner.service.wrapper.sound.action.pauseforeground")) {
            // Pause and restart only stop and start audio capture; the reader and the notification
            // are kept. Without the microphone permission at creation there is no capture to touch.
            if (audioHelper != null) {
                audioHelper.stop();
            }
        }
        else if (StringUtil.trimSafe(intent.getAction()).equals("com.eldazo.scanner.service.wrapper.sound.action.restartforeground")) {
            if (audioHelper != null) {
                audioHelper.start();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // delivers the null intent handled above.
        return START_STICKY;
    }

    // Binder returned from onBind
    public class SoundScanBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected void handleReadResult(final List<ReadResult> readResults, boolean isImage) {
        // Results whose first entry is not a new read are ignored entirely, with no alert and no
        // lookup.
        if (readResults.get(0).isNewRead()) {
            CommonUtil.defaultAlert(this);

            UpperUnderscoreMap dotInfo;
            String dotId = readResults.get(0).getDecodedPayload().getPayloadString();
            ScannerApi scannerApi = new ScannerApi(this);
            // The local store is checked first; the network is queried only when it returns null
            // and a connection is available.
            dotInfo = scannerApi.loadDotById(dotId);

            if (dotInfo == null) {
                if (CommonUtil.hasNetworkConnection(this)) {
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("dotId", dotId);
                    requestParams.put("cmpnyCd", "MSCO");
                    requestParams.put("onlyAppContentYn", "N");

                    ApiResponse response = scannerApi.queryData("https://scanner.example/scanmmanager/api/dot/info", requestParams);

                    if (response != null) {
                        String result = response.getInfo().getStatus();
                        int code = response.getInfo().getCount();
                        // A reply is accepted only when the status is "S" and the count is exactly
                        // 1, and then the first dataset row becomes the dot info. Any other reply
                        // sets dotInfo to null, and a null response leaves it null.
                        if (result.equals("S") && code == 1) {
                            HashMap<String, Object> dotInfoMap = response.getDataset().getData().get(0);
                            dotInfo = scannerApi.toDotInfo(dotInfoMap);

                            String offlineYn = dotInfo.getString("offlineYn");
                            //save if marked for offline usage
                            if (offlineYn.equals("Y")) {
                                boolean saveResult = scannerApi.saveDot(dotInfo);
                                if (!saveResult) { //stop if saving fails
                                    return;
                                }
                            }
                        }
                        else {
                            dotInfo = null;
                        }
                    }
                }
            }

            // neither stored nor fetched dot info
            if (dotInfo == null) {
                return;
            }

            if (!dotInfo.getString("serviceTarget").toLowerCase().startsWith("http")) {
                dotInfo.putRaw("serviceTarget", "http://" + dotInfo.getString("serviceTarget"));
            }
            int dotSeq = dotInfo.getInt("dotSeq");
            String dotTitle = dotInfo.getString("dotTitle");
            String serviceTarget = dotInfo.getString("serviceTarget");

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", serviceTarget);
            intent.putExtra("title", dotTitle);
            intent.putExtra("dotSeq", dotSeq);
            intent.putExtra("callType", "SERVICE");
            // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start
            // into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        }
    }

    /**
     * The audio watchdog started in onCreate is stopped. Capture is stopped before the helper is
     * released, then the reader is released; both fields are cleared.
     */
    @Override
    public void onDestroy() {
        Log.e("RecordScanService", "BackgroundSoundScan Service desroyed");
        super.onDestroy();
        // The receiver is unregistered first, so no further "my-event" message reaches it while
        // capture is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioStatusReceiver);
        stopService(new Intent("com.eldazo.scanner.BGSoundScanListener").setPackage(getPackageName()));
        if (audioHelper != null) {
            audioHelper.stop();
            audioHelper.release();
            audioHelper = null;
        }
        if (captureReader != null) {
            captureReader.release();
            captureReader = null;
        }
    }
}
