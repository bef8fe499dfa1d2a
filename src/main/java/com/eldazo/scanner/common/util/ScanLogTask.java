/*
 * Finishes and sends one scan log on the main thread, using the fields ScanLogSender collected. It
 * adds location, a persistent device id, device details and the stand flag, then posts everything
 * to the scan-log service. The first row of a successful reply decides what happens next. A BLOCK
 * result adds the dot id to a stored block list. A WARN result with a frame saves the cropped
 * photo and starts a PhotoUploadThread.
 */
package com.eldazo.scanner.common.util;

import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.api.service.LocationTracker;
import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

class ScanLogTask implements Runnable {
    final HashMap params;
    final ScanLogSender sender;

    ScanLogTask(ScanLogSender sender, HashMap params) {
        this.sender = sender;
        this.params = params;
    }

    @Override
    public void run() {
        Location location;
        LocationTracker gpsTracker = new LocationTracker(this.sender.context);
        // With no available provider or no fix, all six location fields are sent as empty strings,
        // so the request always carries these keys.
        if (gpsTracker.isProviderAvailable() && (location = gpsTracker.getLocation()) != null) {
            this.params.put("la", location.getLatitude());
            this.params.put("lo", location.getLongitude());
            this.params.put("prvdr", location.getProvider());
            Log.e("ScanLogWrite", "PROVIDER: " + location.getProvider());
            this.params.put("accrcy", location.getAccuracy());
            this.params.put("al", location.getAltitude());
            this.params.put("spd", location.getSpeed());
        } else {
            this.params.put("la", "");
            this.params.put("lo", "");
            this.params.put("prvdr", "");
            this.params.put("accrcy", "");
            this.params.put("al", "");
            this.params.put("spd", "");
        }
        // The id is created once and saved to preferences; later scans reuse it, and the upload
        // thread reads it from the sender.
        this.sender.deviceId = CommonUtil.getPrefString(this.sender.context, "DeviceUniqueId", "");
        if (this.sender.deviceId.equals("")) {
            this.sender.deviceId = UUID.randomUUID().toString();
            CommonUtil.setPrefString(this.sender.context, "DeviceUniqueId", this.sender.deviceId);
        }
        this.params.put("deviceId", this.sender.deviceId);
        this.params.put("os", CommonUtil.getDeviceInfo());
        this.params.put("brand", Build.BRAND);
        this.params.put("model", Build.MODEL);
        String standYN = "N";
        if (this.sender.standPosition != null) {
            switch (this.sender.standPosition) {
                case TOP:
                case LEFT:
                case RIGHT:
                case BOTTOM:
                    standYN = "Y";
                    break;
            }
        }
        this.params.put("standYN", standYN);
        ScannerApi api = new ScannerApi(this.sender.activity, this.sender.context);
        Log.e("ScanLogWrite", this.params.toString());
        ApiResponse resp = api.queryData("https://www.scanlog.example/scanlogmanager/api/log/scan/create", this.params);
        if (resp != null) {
            String status = resp.getInfo().getStatus();
            int resultCnt = resp.getInfo().getCount();
            Log.e("ScanLogWrite", ">>>>>>>>>>>>>>>>>>>>>>status: " + status + "/ CNT: " + resultCnt);
            // Only a reply with status S, a positive count and a data list is acted on, and only
            // its first row is read.
            if (status.equals("S") && resultCnt > 0 && resp.getDataset().getData() != null) {
                String blockTy = (String) resp.getDataset().getData().get(0).get("blockTy");
                if (!StringUtil.trimSafe(blockTy).equals("")) {
                    // Both logId and blockSeq must arrive as Integer values in the parsed map; any
                    // other type throws ClassCastException out of run.
                    String logId = Integer.toString((Integer) resp.getDataset().getData().get(0).get("logId"));
                    String blockSeq = Integer.toString((Integer) resp.getDataset().getData().get(0).get("blockSeq"));
                    StringUtil.trimSafe((String) resp.getDataset().getData().get(0).get("photoPath"));
                    if (blockTy.equalsIgnoreCase("BLOCK")) {
                        // A missing stored set starts as an empty one; adding the same dot id
                        // twice leaves a single entry.
                        Set<String> blocksList = CommonUtil.getPrefStringSet(this.sender.context, "blockDotList");
                        if (blocksList == null) {
                            blocksList = new HashSet<>();
                        }
                        blocksList.add(this.sender.dotId);
                        CommonUtil.setPrefStringSet(this.sender.context, "blockDotList", blocksList);
                    } else if (blockTy.equalsIgnoreCase("WARN") && this.sender.frame != null && !StringUtil.trimSafe(this.sender.saveCroppedPhoto()).equals("")) {
                        new PhotoUploadThread(this, logId, blockSeq).start();
                    }
                }
            }
        }
    }
}
