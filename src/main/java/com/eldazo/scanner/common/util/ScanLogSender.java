/*
 * Gathers one scan's log fields in the background and stops early if neither location permission
 * is granted or the network check fails. Otherwise it hands the fields to a ScanLogTask posted to
 * the main looper, which makes the scan-log call. The class also holds what the later photo upload
 * shares: the frame to crop into a cached JPEG, the device id, and the boundary, line end and
 * output stream used by the part writers and PhotoUploadThread. Callers set the public frame and
 * standPosition fields before running the task, because ScanLogTask reads them later.
 */
package com.eldazo.scanner.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbemex.dms.readers.ImageFrame;
import com.eldazo.scanner.common.widget.sensor.ScanPosition;
import com.eldazo.scanner.model.ApiResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class ScanLogSender extends AsyncTask<Void, Void, Void> {
    String boundary;
    Activity activity = null;
    private String authenticationYN = "N";
    Context context = null;
    String deviceId = "";
    String dotId = "";
    /**
     * A null frame makes a WARN result skip the photo upload.
     */
    public ImageFrame frame = null;
    String lineEnd;
    private String qrCode;
    private int rotation;
    /**
     * This sender's upload stream. It must be set before writeTextPart or writeFilePart runs, and
     * it is nulled after the upload.
     */
    DataOutputStream requestStream = null;
    /**
     * TOP, LEFT, RIGHT or BOTTOM makes the log report standYN as Y; null or any other value gives
     * N.
     */
    public ScanPosition standPosition;
    String twoHyphens;

    /**
     * dotId also names the cached photo file.
     */
    public ScanLogSender(Activity act, Context ctx, String dotId, String authentication) {
        this.rotation = 0;
        this.qrCode = "";
        this.lineEnd = "\r\n";
        this.twoHyphens = "--";
        this.boundary = "*****b*o*u*n*d*a*r*y*****";
        this.activity = act;
        this.context = ctx;
        this.dotId = dotId;
        this.authenticationYN = authentication;
    }

    /**
     * Same as the four-argument constructor, but also keeps the QR serial sent as qrSn; the other
     * constructor sends an empty one.
     */
    public ScanLogSender(Activity act, Context ctx, String dotId, String authentication, String qrSn) {
        this.rotation = 0;
        this.qrCode = "";
        this.lineEnd = "\r\n";
        this.twoHyphens = "--";
        this.boundary = "*****b*o*u*n*d*a*r*y*****";
        this.activity = act;
        this.context = ctx;
        this.dotId = dotId;
        this.authenticationYN = authentication;
        this.qrCode = qrSn;
    }

    /**
     * Joins every line of the reply without its line breaks, parses the result as a single JSON
     * object and wraps its map in an ApiResponse; on any read or parse error it prints the trace
     * and returns null.
     */
    final ApiResponse readResponse(HttpURLConnection conn) {
        ApiResponse response = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            in.close();
            response = new ApiResponse(JsonConverter.toMap(new JSONObject(sb.toString())));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }
    }

    /**
     * Converts the NV21 frame to a bitmap, crops a centered square, shrinks it if a side exceeds
     * 1024, and writes it as a quality-100 JPEG named after dotId in the cache directory. It
     * returns that path unless an exception occurs, in which case it returns null.
     */
    final String saveCroppedPhoto() {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = new YuvConverter(this.context).yuvFrameToBitmap(this.frame.getImageBuffer(), this.frame.getImageDimensions(), ImageFormat.NV21, this.rotation);
            if (bitmap != null) {
                int square = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int left = 0;
                int top = 0;
                // At 90 or 270 degrees the square is centered horizontally, otherwise vertically;
                // for example a 1080x1920 bitmap at rotation 0 gives square 1080 and top
                // (1920-1080)/2 = 420.
                if (this.rotation == 90 || this.rotation == 270) {
                    left = (bitmap.getWidth() - square) / 2;
                } else {
                    top = (bitmap.getHeight() - square) / 2;
                }
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top, square, square);
                File file = new File(this.context.getCacheDir().getAbsolutePath() + "/" + this.dotId + ".jpg");
                int iOriginWidth = 1024;
                int iOriginHeight = 1024;
                // The crop is square, so the else branch runs. The ratio is the integer 102400 /
                // side: a 1080 square gives ratio 94 and a height of ceil(1080*94/100) = 1016, so
                // it is scaled to 1024x1016.
                if (croppedBitmap.getWidth() > 1024 || croppedBitmap.getHeight() > 1024) {
                    if (croppedBitmap.getWidth() < croppedBitmap.getHeight()) {
                        float ratio = 102400 / croppedBitmap.getHeight();
                        iOriginWidth = (int) Math.ceil(croppedBitmap.getWidth() * ratio / 100.0f);
                    } else {
                        float ratio = 102400 / croppedBitmap.getWidth();
                        iOriginHeight = (int) Math.ceil(croppedBitmap.getHeight() * ratio / 100.0f);
                    }
                    croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, iOriginWidth, iOriginHeight, true);
                }
                out = new FileOutputStream(file);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Log.e("ScanLogWrite", file.getAbsolutePath());
                Log.e("ScanLogWrite", file.getPath());
                Log.e("ScanLogWrite", file.getName());
                Log.e("ScanLogWrite", this.context.getCacheDir().getAbsolutePath());
            }
            return this.context.getCacheDir() + "/" + this.dotId + ".jpg";
        } catch (Exception e) {
            Log.e("ScanLogWrite", e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("ScanLogWrite", e.toString());
                }
            }
        }
    }

    /**
     * Writes one form field to requestStream, so that stream must already be open. For example,
     * field logId with value 17 becomes the boundary line, the Content-Disposition line naming
     * logId, a blank line, then 17, each line ending in CRLF.
     */
    final void writeTextPart(String fieldName, String fieldValue) {
        try {
            requestStream.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
            requestStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + this.lineEnd);
            requestStream.writeBytes(this.lineEnd);
            requestStream.writeBytes(fieldValue);
            requestStream.writeBytes(this.lineEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the part headers with filename and content type, then copies the stream into the body
     * in chunks.
     */
    final void writeFilePart(String fieldName, String fileName, String type, FileInputStream inputStream) {
        try {
            requestStream.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
            requestStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + this.lineEnd);
            requestStream.writeBytes("Content-Type: " + type + this.lineEnd);
            requestStream.writeBytes(this.lineEnd);
            // The chunk size is whatever the stream reports as available, capped at 1024, and it
            // is re-read after each chunk.
            int iBufferSize = Math.min(inputStream.available(), 1024);
            byte[] baBuffer = new byte[iBufferSize];
            // The copy stops once a read returns zero or less, which also happens when available()
            // has dropped to zero.
            for (int iRead = inputStream.read(baBuffer, 0, iBufferSize); iRead > 0; iRead = inputStream.read(baBuffer, 0, iBufferSize)) {
                requestStream.write(baBuffer, 0, iBufferSize);
                iBufferSize = Math.min(inputStream.available(), 1024);
            }
            requestStream.writeBytes(this.lineEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... unused) {
        try {
            // Stops only when neither location permission is granted; either one lets the log go
            // on.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // Without a network connection nothing is logged and no task is posted.
            if (!CommonUtil.nwCheck(this.activity)) {
                return null;
            }
            HashMap params = new HashMap();
            params.put("deviceTy", "Android");
            params.put("authncYN", this.authenticationYN);
            params.put("dotId", this.dotId);
            params.put("dotTy", "IMAGE");
            params.put("companyNm", CommonUtil.getCompanyCode());
            params.put("gender", CommonUtil.getPrefString(this.context, "userGender", ""));
            params.put("age", CommonUtil.getPrefString(this.context, "userAge", "0"));
            params.put("qrSn", this.qrCode);
            params.put("appVersion", CommonUtil.getAppVersion(this.context));
            params.put("applicationId", "com.example.scanapp");
            // The version code goes in as an Integer, while the other parameters are strings.
            params.put("appVersionCd", 12);
            params.put("cmpnyNm", CommonUtil.getCompanyCode());
            // A zero delay still queues the task on the main looper, so ScanLogTask runs on the
            // main thread, not on this background thread.
            new Handler(Looper.getMainLooper()).postDelayed(new ScanLogTask(this, params), 0);
            return null;
        } catch (Exception e) {
            Log.e("ScanLogWrite", e.toString());
            return null;
        }
    }
}
