/*
 * Camera wrapper that feeds each preview frame to two decoders. First a QR decode, whose non-blank
 * text is stored in the scan activity's scanResult field, then the activity's video capture
 * reader. Preview sizes and camera parameters come from the reader Manager singleton, and camera
 * errors are ignored.
 */
package com.eldazo.scanner.controller;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.talbemex.dms.readers.Manager;
import com.eldazo.scanner.common.util.QrDecoder;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.service.wrapper.camera.AbstractCameraWrapper;
import com.eldazo.scanner.service.wrapper.camera.CameraApi;

class CameraFrameCallback extends AbstractCameraWrapper {
    final ScanBaseActivity scanActivity;
    CameraFrameCallback(ScanBaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void onError(CameraApi.CameraError error) {
    }

    @Override
    public void onFrame(byte[] buffer, int w, int h) {
        // try a QR decode first, then hand the frame to the Talbemex reader
        try {
            // Any exception from the QR decode is swallowed, so a failed decode still lets the
            // frame reach the video reader.
            com.google.zxing.Result res = QrDecoder.decodeQrCode(buffer, w, h);
            if (res != null) {
                // The trimmed text must be non-empty, so whitespace-only results leave the
                // previous scanResult in place; the untrimmed text is what gets stored.
                if(!StringUtil.trimSafe(res.getText()).equals("")) {
                    scanActivity.scanResult = res.getText();
                }
            }
        }catch(Exception e) {
        }

        // This runs for every frame whether or not a QR code was found, so both paths can report
        // the same frame.
        try {
            scanActivity.videoCaptureReader.processImageFrame(buffer, w, h);
        } catch (Exception e) {
            Log.e("ScanBaseActivity", e.toString());
        }
    }

    @Override
    protected Point getPreviewSizeAt(int index) {
        // The preview size for each index is the resolution the Manager recommends.
        return Manager.getInstance().getRecommendedResolution(index);
    }

    @Override
    public Camera.Parameters buildParameters(int index, Camera.Parameters params) {
        return Manager.getInstance().getRecommendedCameraParameters(index, params);
    }
}
