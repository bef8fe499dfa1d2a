package com.eldazo.scanner.controller;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Base64;
import android.util.Log;

import com.talbemex.dms.readers.ImageFrame;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.DateFormats;
import com.eldazo.scanner.common.util.YuvConverter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

class ScanHistoryTask implements Runnable {
    final ScanHistoryData task;

    ScanHistoryTask(ScanHistoryData task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            ScannerApi api = new ScannerApi(task.session.activity, task.session.context);
            ImageFrame frame = task.session.frameStorage.removeFrame(task.payload.getPayloadString());
            ByteArrayOutputStream thumbnailStream = new ByteArrayOutputStream();

            if (task.title != null && frame != null && task.session.cameraApi != null) {
                int angle2 = (task.session.cameraApi.getDisplayOrientation() - (task.session.getWindowManager().getDefaultDisplay().getRotation() * 90)) % 360;
                YuvConverter yuvConverter = new YuvConverter(task.session.context);
                Bitmap rawBitmap = yuvConverter.yuvFrameToBitmap(frame.getImageBuffer(), frame.getImageDimensions(), ImageFormat.NV21, angle2);
                if (rawBitmap != null) {

                    int minLength = Math.min(rawBitmap.getWidth(), rawBitmap.getHeight());

                    int _x = 0;
                    int _y = (rawBitmap.getHeight() - minLength) / 2;
                    if(angle2 == 90 || angle2 == 270) {
                        _x = (rawBitmap.getWidth() - minLength) / 2;
                        _y = 0;
                    }

                    Bitmap croppedBitmap = Bitmap.createBitmap(rawBitmap, _x, _y, minLength, minLength);

                    // Resize the cropped Bitmap to 128x128
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 128, 128, true);
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailStream);
                }
            }

            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("dotSeq", String.valueOf(task.dotSeq));
            parameters.put("dotTy", "");
            parameters.put("dotId", task.payload.getPayloadString());
            parameters.put("dotTitle", task.title);
            parameters.put("dotSubtitle", "");
            parameters.put("dotDesc", task.description);
            parameters.put("serviceTarget", task.serviceTarget);
            parameters.put("readYn", task.readYn);
            parameters.put("contentTy", task.contentType);
            parameters.put("actionTy", task.actionType);
            parameters.put("fileConnectUri", task.fileConnectUri);
            parameters.put("displayOrientation", task.displayOrientation);
            parameters.put("odroidSignalYn", task.odroidSignalYn);
            parameters.put("fileName", task.fileName);
            parameters.put("scanDate", DateFormats.formatCurrentDateTime("yyyyMMddHHmmss"));
            parameters.put("thumbnail", Base64.encodeToString(thumbnailStream.toByteArray(), Base64.NO_WRAP));

            api.insertRow("DOT_SCAN_HISTORY", parameters);
        } catch (Exception ex) {
            Log.e("ScanBaseActivity", "createScanHistory", ex);
        }
    }
}
