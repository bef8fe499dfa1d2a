/*
 * Opens the back camera once the media scanner connection is established, so opening the camera
 * waits on that connection; scan-completion callbacks do nothing.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient
{
    final Camera2Controller controller;

    MediaScannerClient(final Camera2Controller owner)
    {
        this.controller = owner;
    }

    @Override
    public void onMediaScannerConnected()
    {
        this.controller.openBackCamera();
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        //-- Do Nothing!
    }
};
