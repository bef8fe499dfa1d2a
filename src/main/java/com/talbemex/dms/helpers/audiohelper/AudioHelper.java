package com.talbemex.dms.helpers.audiohelper;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Base class for clients. Subclasses receive captured audio in onAudioBuffer. start binds to
 * AudioService, which owns the recording thread shared by all clients.
 */
public abstract class AudioHelper {
    private static final String TAG = "AudioHelper";
    private static final int mDesiredSampleRate = 16000;
    public static final int Default_Sample_Rate = mDesiredSampleRate;
    public static final int Default_Channel_Count = 1;
    private final int mSampleRate;
    private final int mChannelCount;
    private VisualizationView mVisualizerView = null;
    private int mnScreenwidth = 0, mnScreenheight = 0;
    // Offscreen bitmap and canvas the visualization is drawn into
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private Paint mPresentPaint = new Paint();
    //Error initializing microphone.
    private boolean mErrorMicInit = false;
    private IAudioVisualizerListener mVisualizerListener;
    private AudioServiceListener mAudioServiceListener;

    private AudioService.AudioServiceClientBinder mAudioService;
    private boolean mBound = false;
    private ServiceConnection mAudioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread. The state decides whether this client configures the
            // service or only resumes it.
            mAudioService = (AudioService.AudioServiceClientBinder) service;
            Log.v(TAG, "Service has been connected in state: " + mAudioService.getAudioState());

            AudioConfiguration configuration = null;
            switch (mAudioService.getAudioState()) {
                case State_UNINITIALIZED:
                    // This is the first client: it sets up its own sample rate and channel count
                    // with a buffer length of 1. If validation fails, it returns without
                    // recording.
                    configuration = new AudioConfiguration(mChannelCount, 1);
                    configuration.setSampleRates(new int[] {mSampleRate});
                    configuration.preferredSampleRate(mSampleRate);

                    if (!mAudioService.initialize(configuration)) {
                        return;
                    }
                // State_UNINITIALIZED falls through to here so recording starts right after setup.
                // A stopped or idle service is simply resumed, and a recording one is left alone.
                case State_STOPPED:
                case State_INITIALIZED:
                    mAudioService.startRecording();
                    break;
                default:
                    //There is nothing to do here
                    break;
            }

            // Every client registers its own listener, whatever state it finds the service in; a
            // second connection of the same binding adds none.
            if (mAudioServiceListener == null) {
                mAudioServiceListener = new AudioServiceListener(configuration, AudioHelper.this);
                mAudioServiceListener.setVisualizer(mVisualizerListener);
                mAudioService.addListener(mAudioServiceListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "Service is disconnected");
            mAudioService = null;
        }
    };
    /**
     * Captured once, when the object is built, so AudioInitProvider must already hold the
     * application context.
     */
    private Context mAppContext = AudioInitProvider.getAppContext();

    public AudioHelper() {
        this.mSampleRate = Default_Sample_Rate;
        this.mChannelCount = Default_Channel_Count;
    }

    public AudioHelper(int sampleRate, int numChannels) {
        this.mSampleRate = sampleRate;
        this.mChannelCount = numChannels;
    }

    public static boolean haveAudioPermission() {
        // Before Android M there are no runtime permissions, so the install-time grant is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return AudioInitProvider.getAppContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void initializeScreenParameters() {
        try {

            mnScreenwidth = mVisualizerView.getWidth();
            mnScreenheight = mVisualizerView.getHeight();

            //Calling getwidth the first time will initialize to 0, in which case, get out and wait until next time
            if (mnScreenwidth == 0 || mnScreenheight == 0) {
                return;
            }

            //use mnScreenwidth and mnScreenheight to create a new bitmap and canvas
            if (mBitmap == null) {
                Log.v(TAG, "initializeScreenParameters - bitmap was null, creating it");
                mBitmap = Bitmap.createBitmap(mnScreenwidth, mnScreenheight, Bitmap.Config.ARGB_8888);
            }

            // The canvas is bound to the first bitmap. Later size changes of the view recreate
            // neither.
            if (mCanvas == null && mBitmap != null)
                mCanvas = new Canvas(mBitmap);

        } catch (Exception e) {
            Log.e(TAG, "DMSDemo.initializeScreenParameters", e);
        }
    }

    /**
     * Erases the visualization view object. Can be called when the app is minimized
     */
    public void eraseView() {
        if (mCanvas != null) {
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        if (mVisualizerView != null) {
            mVisualizerView.invalidate();
        }
    }

    /**
     * Number of channels of the capture device (e.g. microphone) that you should open.  Default is 1
     *
     * @return the number of channels you should open at
     */
    public int getNumChannels() {
        return mChannelCount;
    }

    /**
     * Sample rate of the capture device (e.g. the microphone) that you should open.  Default is 16000
     *
     * @return the sample rate you should open at
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Callback to deliver audio buffers from the capture device to the client
     */
    public abstract void onAudioBuffer(ByteBuffer buffer);

    /**
     * Releases the audio recorder
     */
    public void release() {
        stop();
    }

    /**
     * Sets the visualization view for a given AudioEngine Listener
     *
     * @param visualizer your VisualizationView
     */
    public void setVisualizer(VisualizationView visualizer) {
        mVisualizerView = visualizer;
        // If the service connects later, onServiceConnected passes this listener on. If it is
        // already connected, the block below updates the existing listener.
        mVisualizerView.setMinimumHeight(100);

        mPresentPaint.setStrokeWidth(3);
        mPresentPaint.setColor(0xff33ff00);

        initializeScreenParameters();

        mVisualizerListener = new IAudioVisualizerListener() {
            @Override
            public void onAudioData(ByteBuffer data, int length) {
                updateVisualization(data, length);
            }
        };
        
        if (mAudioServiceListener != null) {
            mAudioServiceListener.setVisualizer(mVisualizerListener);
        }
    }

    /**
     * Binds to the audio service to start receiving audio buffers
     */
    public void start() {
        try {
            Intent serviceIntent = new Intent(mAppContext, AudioService.class);
            mAppContext.bindService(serviceIntent, mAudioServiceConnection, Context.BIND_AUTO_CREATE);
            mBound = true;

        } catch (Throwable throwable) {
            // Only exceptions thrown by bindService itself land here, and they are only logged.
            mErrorMicInit = true;
            Log.e(TAG, "Error opening audio capture", throwable);
        }
    }

    /**
     * Stops the listener for the specified AudioEngine Listener
     */
    public void stop() {
        // Also unbinds a stop issued before the connection arrives, so the connection never comes.
        if (mBound) {
            mBound = false;
            mAppContext.unbindService(mAudioServiceConnection);
        }

        if (mAudioService != null) {
            // Only this client's listener goes. When it was the last one this ends the recording
            // thread, and the next client to connect sees State_UNINITIALIZED and configures the
            // service again.
            mAudioService.removeListener(mAudioServiceListener);
            mAudioServiceListener = null;
            mAudioService.release();
            mAudioService = null;
        }
    }

    public void updateVisualization(ByteBuffer buffer, int size) {
        // Until the view has been laid out with a nonzero size, calls only try to create the
        // bitmap and draw nothing.
        if (mBitmap == null) {
            initializeScreenParameters();
        } else {
            //clear bitmap
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            //draw on bitmap canvas
            AudioVisualizer.standardOscilloscope(buffer, size, mCanvas, mPresentPaint, 10, mnScreenwidth, mnScreenheight);
            //draw drawing canvas in visualPreview
            mVisualizerView.draw(mBitmap);
        }
    }
}
