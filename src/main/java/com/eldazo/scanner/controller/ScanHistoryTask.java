/*
 * Background job that records one scan in the DOT_SCAN_HISTORY table through ScannerApi. It
 * fetches the camera frame stored under the scanned payload and turns it into a rotated bitmap. It
 * then crops the centre square and encodes a 128x128 PNG thumbnail as Base64. Finally it inserts a
 * row of scan fields stamped with the current time. Any exception is logged, and the row is not
 * written.
 */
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
    final ScanHistoryData data;

    ScanHistoryTask(ScanHistoryData data) {
        this.data = data;
    }

    @Override
    public void run() {
        try {
            ScannerApi api = new ScannerApi(data.session.activity, data.session.context);
            // The frame is looked up by the payload string; if it is null, the row is still
            // inserted with an empty thumbnail.
            ImageFrame frame = data.session.frameStorage.removeFrame(data.payload.getPayloadString());
            ByteArrayOutputStream thumbnailStream = new ByteArrayOutputStream();

            // Without a title, a frame or a camera, the stream stays empty, and Base64 of zero
            // bytes gives an empty thumbnail string.
            if (data.title != null && frame != null && data.session.cameraApi != null) {
                // getRotation returns quarter turns from 0 to 3, so this is the camera orientation
                // minus the screen rotation in degrees; for example, 90 with rotation 0 gives 90.
                // Java's % keeps the sign, so the result can be negative, e.g. 0 - 270 gives -270.
                int angle = (data.session.cameraApi.getDisplayOrientation() - (data.session.getWindowManager().getDefaultDisplay().getRotation() * 90)) % 360;
                YuvConverter yuvConverter = new YuvConverter(data.session.context);
                Bitmap rawBitmap = yuvConverter.yuvFrameToBitmap(frame.getImageBuffer(), frame.getImageDimensions(), ImageFormat.NV21, angle);
                if (rawBitmap != null) {

                    // The thumbnail side is the shorter dimension, so a 480x640 bitmap gives a
                    // 480-pixel square.
                    int minLength = Math.min(rawBitmap.getWidth(), rawBitmap.getHeight());

                    // By default the crop starts at the left edge and is centred vertically; a
                    // 480x640 bitmap at angle 0 gives x 0 and y 80.
                    int x = 0;
                    int y = (rawBitmap.getHeight() - minLength) / 2;
                    // At 90 or 270 degrees the crop is instead centred horizontally from the top;
                    // a 640x480 bitmap gives x 80 and y 0.
                    if(angle == 90 || angle == 270) {
                        x = (rawBitmap.getWidth() - minLength) / 2;
                        y = 0;
                    }

                    Bitmap croppedBitmap = Bitmap.createBitmap(rawBitmap, x, y, minLength, minLength);

                    // Resize the cropped Bitmap to 128x128
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 128, 128, true);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailStream);
                }
            }

            // Every column is sent as a string; dotTy and dotSubtitle are always empty, and the
            // other fields are passed through as they are, null included.
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("dotSeq", String.valueOf(data.dotSeq));
            parameters.put("dotTy", "");
            parameters.put("dotId", data.payload.getPayloadString());
            parameters.put("dotTitle", data.title);
            parameters.put("dotSubtitle", "");
            parameters.put("dotDesc", data.description);
            parameters.put("serviceTarget", data.serviceTarget);
            parameters.put("readYn", data.readYn);
            parameters.put("contentTy", data.contentType);
            parameters.put("actionTy", data.actionType);
            parameters.put("fileConnectUri", data.fileConnectUri);
            parameters.put("displayOrientation", data.displayOrientation);
            parameters.put("odroidSignalYn", data.odroidSignalYn);
            parameters.put("fileName", data.fileName);
            // scanDate is the current time as a 14-digit yyyyMMddHHmmss string.
            parameters.put("scanDate", DateFormats.formatCurrentDateTime("yyyyMMddHHmmss"));
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the stored
            // value.
            parameters.put("thumbnail", Base64.encodeToString(thumbnailStream.toByteArray(), Base64.NO_WRAP));

            api.insertRow("DOT_SCAN_HISTORY", parameters);
        } catch (Exception ex) {
            // Failures anywhere, including the insert, are only logged under the ScanBaseActivity
            // tag; there is no retry.
            Log.e("ScanBaseActivity", "createScanHistory", ex);
        }
    }
}
