package com.talbemex.dms.readers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.SdkInitProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watermark SDK asynchronous reader base (SDK Java code, written here: the SDK is not served).
 * Detectors hand their results to deliverResults from any thread; onRead, onError and the status
 * listeners are called on the main thread. A payload already read is delivered with isNewRead
 * false until clearCache().
 */
public abstract class BaseCaptureReader extends BaseReader {

    protected Context mContext = SdkInitProvider.getAppContext();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusListenerInterface> mStatusListeners = new CopyOnWriteArrayList<>();

    public BaseCaptureReader(int desiredSymbologies, ReaderOptions options) {
        super(desiredSymbologies, options);
    }

    public abstract void onRead(List<ReadResult> results);

    public abstract void onError(ReaderError error);

    public void addStatusListener(StatusListenerInterface listener) {
        mStatusListeners.add(listener);
    }

    public void deliverResults(final List<ReadResult> results) {
        for (ReadResult result : results) {
            result.setIsNewRead(markRead(result.getDecodedPayload()));
            Metrics.getInstance().reportReadMetric(result.getDecodedPayload());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onRead(results);
            }
        });
    }

    protected void deliverError(final ReaderError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    /**
     * Tells each status listener that one image frame has been processed.
     */
    protected void deliverImageStatus(final DataDictionary data) {
        for (final StatusListenerInterface listener : mStatusListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onImageOperationComplete(data);
                }
            });
        }
    }

    /**
     * Results, errors and statuses not yet delivered are dropped.
     */
    @Override
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        mStatusListeners.clear();
        super.release();
    }
}
