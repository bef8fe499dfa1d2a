/*
 * Uploads the scan photo that ScanLogSender cached under its dotId, as a multipart/form-data POST
 * carrying the log id, block sequence and device id that ScanLogTask received from the scan-log
 * call. It runs off the main thread and uses the sender's stream, boundary and part writers, so
 * the sender's stream must be assigned before any part is written and is cleared after the body is
 * closed. Any failure is logged and dropped, with no retry.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PhotoUploadThread extends Thread {
    final String logId;
    final String blockSeq;
    final ScanLogTask owner;

    PhotoUploadThread(ScanLogTask owner, String logId, String blockSeq) {
        this.owner = owner;
        this.logId = logId;
        this.blockSeq = blockSeq;
    }

    @Override
    public void run() {
        try {
            // This path must match the one saveCroppedPhoto wrote: the cache directory, then dotId
            // with a .jpg suffix.
            File sourceFile = new File(this.owner.sender.context.getCacheDir() + "/" + this.owner.sender.dotId + ".jpg");
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            URL connectUrl = new URL("https://www.scanlog.example/scanlogmanager/api/pattern/screen/upload");
            HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared here and the one the part writers emit both come from the
            // sender, so the server can split the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.owner.sender.boundary);
            conn.connect();
            // This is set before any part is written, because the part writers use the sender's
            // stream.
            this.owner.sender.requestStream = new DataOutputStream(conn.getOutputStream());
            this.owner.sender.writeTextPart("logId", this.logId);
            this.owner.sender.writeTextPart("blockSeq", this.blockSeq);
            this.owner.sender.writeTextPart("deviceId", this.owner.sender.deviceId);
            this.owner.sender.writeFilePart("photo", this.owner.sender.dotId + ".jpg", "image/jpg", fileInputStream);
            // The final delimiter puts two hyphens on both sides of the boundary, which marks the
            // end of the multipart body.
            this.owner.sender.requestStream.writeBytes(this.owner.sender.twoHyphens + this.owner.sender.boundary + this.owner.sender.twoHyphens + this.owner.sender.lineEnd);
            fileInputStream.close();
            this.owner.sender.requestStream.flush();
            this.owner.sender.requestStream.close();
            // The stream is cleared once the body is sent, so it serves this upload only.
            this.owner.sender.requestStream = null;
            Log.e("업로드 테스트", "***********전송완료***********");
            // Waits for the server's JSON reply; read and parse failures are caught inside
            // readResponse.
            this.owner.sender.readResponse(conn);
        } catch (Exception e) {
            Log.e("ScanLogWrite", e.toString());
        }
    }
}
