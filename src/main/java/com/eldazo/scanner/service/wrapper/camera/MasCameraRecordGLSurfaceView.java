/*
 * Extends BaseGLSurfaceView so that installing a renderer first clears the recording flag under a
 * lock and waits for any recording thread to finish.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.Context;
import android.util.AttributeSet;

public class MasCameraRecordGLSurfaceView extends BaseGLSurfaceView {
    private boolean recording = false;
    private final Object lock = new Object();
    private Thread recordingThread;


    public MasCameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setRenderer(BaseGLSurfaceView.CameraCallback callback) {
        synchronized (lock) {
            recording = false;
        }

        joinRecordingThread();
        super.setRenderer(callback);
    }

    public void joinRecordingThread() {
        if (recordingThread != null) {
            try {
                recordingThread.join();
                // The reference is cleared only after a successful join; an interrupted join
                // leaves it set for a later call.
                recordingThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
