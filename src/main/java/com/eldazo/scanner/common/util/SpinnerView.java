package com.eldazo.scanner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.eldazo.msco.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Rotating spinner drawn on top of an ImageView. Frames are advanced by messages to a Handler on
 * the main looper, and `lock` guards `frameIndex` and the stop flag between the frame handler and
 * onDraw.
 */
public class SpinnerView extends ImageView {

    protected int viewWidth;
    protected int viewHeight;
    protected float scaleX;
    protected float scaleY;

    private Paint paint;
    private Rect bounds;
    private Rect sourceRect;
    private Rect destRect;

    private int frameCount;
    private int rotationStep;
    private int imageResId;
    private int frameDelay;

    private Bitmap image;
    private ReentrantLock lock;
    private SpinnerHandler handler;

    /**
     * -1 means stopped. The handler then only hides the view, and onDraw skips the overlay bitmap.
     */
    private int frameIndex = -1;
    private boolean stopRequested = false;

    private int backgroundColor;
    private int alpha;

    /**
     * Read only in the constructors, so a change affects only views created afterwards. With 1000,
     * the frame delay is 1000 / 20 = 50 ms.
     */
    public static int cycleMillis = 1000;

    private int pendingDelay;

    public SpinnerView(Context context) {
        super(context);
        frameDelay = cycleMillis / 20;
        pendingDelay = frameDelay;

        handler = new SpinnerHandler(this);
        lock = new ReentrantLock();
        image = null;
        backgroundColor = Color.TRANSPARENT;
        alpha = 255;

        initPaints();
    }

    /**
     * Constructor used when inflating from XML.
     * @param c context
     * @param attributeSet attributes
     */
    public SpinnerView(Context c, AttributeSet attributeSet)
    {
        super(c,attributeSet);
        frameDelay = cycleMillis / 20;
        pendingDelay = frameDelay;
        handler = new SpinnerHandler(this);
        lock = new ReentrantLock();
        image = null;
        backgroundColor = Color.TRANSPARENT;
        alpha = 255;
        initPaints();
    }

    /**
     * Constructor used when inflating from XML with a default style.
     * @param c context
     * @param attributeSet attributes
     * @param defaultStyle default style
     */
    public SpinnerView(Context c, AttributeSet attributeSet, int defaultStyle)
    {
        super(c,attributeSet,defaultStyle);
        frameDelay = cycleMillis / 20;
        pendingDelay = frameDelay;
        handler = new SpinnerHandler(this);
        lock = new ReentrantLock();
        image = null;
        backgroundColor = Color.TRANSPARENT;
        alpha = 255;
        initPaints();
    }

    /**
     * Tells the instance to stop its self and hide.
     */
    public void stop()
    {
        sendStartStop(false);
    }

    /**
     * Asks the instance to start it self.
     */
    public void start()
    {
        sendStartStop(true);
    }

    /**
     * Sends a start or stop command to itself.
     * @param start if true, will start, else stop
     */
    private void sendStartStop(boolean start)
    {
        // Start and stop requests go through the handler, so they run on the main thread in queue
        // order with the frame updates, whichever thread calls start() or stop().
        Message message = handler.obtainMessage(SpinnerHandler.MessageStartStop,
                start ? 1 : 0, 0, null);
        message.sendToTarget();
    }

    /**
     * Starts displaying.
     */
    private void showView()
    {
        if (!this.isShown())
        {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops displaying.
     */
    private void hideView()
    {
        if (this.isShown())
        {
            this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the spinner to stop on its next frame update.
     */
    private void requestStop()
    {
        stopRequested = true;
    }

    /**
     * Starts the timer causing the frame to update.
     */
    private void startTimer()
    {
        try
        {
            // Pending updates are removed first so that a restart does not leave two update chains
            // running side by side.
            stopTimer();
            lock.lock();
            setImageResource(imageResId);
            frameIndex = 0;
            // A stop still waiting for its tick belongs to the run before this start.
            stopRequested = false;
            // The first frame is sent at once. Each update then queues the next one after
            // `pendingDelay`. The chain keeps ticking after a stop, and each tick then only hides
            // the view.
            scheduleFrame(true);
            lock.unlock();
        }
        catch (Exception e)
        {
            Log.e("SpinnerView", "SpinnerView.Start", e);
        }
    }

    /**
     * Stops the timer and stops rotating.
     */
    private void stopTimer()
    {
        try
        {
            lock.lock();
            handler.removeMessages(SpinnerHandler.MessageUpdate);
            frameIndex = -1;
            lock.unlock();
        }
        catch (Exception e)
        {
            Log.e("SpinnerView", "SpinnerView.StopTimer", e);
        }
    }

    /**
     * Schedules a spinner frame.
     * @param sendImmediately If true, it sends the message right away.
     */
    private void scheduleFrame(boolean sendImmediately)
    {
        Message message = handler.obtainMessage(SpinnerHandler.MessageUpdate);

        if (sendImmediately)
        {
            message.sendToTarget();
        }
        else
        {
            handler.sendMessageDelayed(message, pendingDelay);
        }
    }

    static class SpinnerHandler extends Handler
    {
        public static final int MessageUpdate = 100;
        public static final int MessageStartStop = 101;

        /**
         * A weak reference lets queued messages outlive the view without holding it. Once the view
         * is collected, messages are dropped.
         */
        private final WeakReference<SpinnerView> viewRef;

        SpinnerHandler(SpinnerView view)
        {
            // Bound to the main looper, so handleMessage always runs on the UI thread and may
            // touch the view.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message == null)
            {
                return;
            }

            SpinnerView view = viewRef.get();
            if (view == null)
            {
                return;
            }

            boolean start;

            switch (message.what)
            {
                case MessageUpdate:
                    try
                    {
                        view.lock.lock();

                        // The stop is applied here, under the lock, so it takes effect at a frame
                        // boundary rather than in the middle of one.
                        if (view.stopRequested)
                        {
                            view.stopRequested = false;
                            view.stopTimer();
                        }

                        if (view.frameIndex == -1)
                        {
                            view.hideView();
                        }
                        else
                        {
                            // Out-of-range values wrap to 0 before the increment, so a running
                            // index stays in 1..frameCount. With 20 frames it counts 1..20, then 1
                            // again.
                            if (view.frameIndex < 0 || view.frameIndex >= view.frameCount)
                            {
                                view.frameIndex = 0;
                            }

                            view.frameIndex++;
                            view.showView();

                            view.invalidate();
                        }

                        view.lock.unlock();
                        // The next frame is queued after unlocking, so the lock is not held while
                        // posting.
                        view.scheduleFrame(false);
                    }
                    catch (Exception e)
                    {
                        Log.e("SpinnerView", "SpinnerView.UpdateSpinnerRunnable.run", e);
                    }

                    break;
                case MessageStartStop:
                    start = message.arg1 != 0;
                    if (start)
                    {
                        view.showView();
                        view.startTimer();
                    }
                    else
                    {
                        // Stopping only sets a flag and hides the view. The timer itself stops on
                        // the next update tick.
                        view.requestStop();
                        view.hideView();
                    }
                    break;
                default:
                    super.dispatchMessage(message);
                    break;
            }
        }
    }

    public void onDraw(Canvas canvas)
    {
        try
        {
            lock.lock();

            // The background is painted only when a colour other than transparent has been set,
            // using the stored alpha.
            if (backgroundColor != Color.TRANSPARENT)
            {
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(alpha);

                bounds.set(0,0,getWidth(),getHeight());

                canvas.drawRect(bounds, paint);
            }

            canvas.save();
            // Rotates the drawable around the view centre. With 18 degrees per step and frames
            // 1..20, the angle runs 18..360, which is one full turn per cycle.
            canvas.rotate(rotationStep * frameIndex,
                    getWidth() / 2,
                    getHeight() / 2);
            super.onDraw(canvas);
            canvas.restore();

            // The overlay bitmap is drawn unrotated, and only while running.
            if (image != null && frameIndex != -1)
            {
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                if (imageWidth > 0 && imageHeight > 0)
                {
                    sourceRect.set(0, 0, imageWidth, imageHeight);
                    // Centred in the canvas. For example, a canvas 100 wide and an image 60 wide
                    // give left = 20.
                    int left = (canvas.getWidth() - imageWidth) / 2;
                    int top = (canvas.getHeight() - imageHeight) / 2;
                    destRect.set(left, top, left + imageWidth, top + imageHeight);
                    canvas.drawBitmap(image, sourceRect, destRect, null);
                }
            }

            lock.unlock();
        }
        catch(Exception e)
        {
            Log.e("SpinnerView", "SpinnerView.onDraw", e);
        }
    }

    /**
     * Recomputes the view size used for centering when the layout changed.
     * @param changed Is true if it changed.
     * @param left The current left of this view.
     * @param top The current top of this view.
     * @param right The current right of this view.
     * @param bottom The current bottom of this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            int width = right - left;
            int height = bottom - top;
            // A zero size falls back to the right / top edge.
            int workingHeight = height == 0 ? top : height;
            viewWidth = (width == 0 ? right : width) * 2;
            viewHeight = workingHeight * 2;

            centerView();
        }
    }

    /**
     * Initializes the drawing paints, etc.
     */
    private void initPaints()
    {
        paint = new Paint();
        bounds = new Rect();
        sourceRect = new Rect();
        destRect = new Rect();

        // By default, 20 frames × 18 degrees = 360, so the spinner makes one full turn every 20
        // frames.
        int resId = R.drawable.scanning_image;
        int frameCount = 20;
        int rotationStep = 18;

        configure(resId, frameCount, rotationStep);
    }

    /**
     * Centers this view.
     */
    private void centerView()
    {
        float x = this.getX();
        float y = this.getY();

        // Shifts by half of the view size times scale. scaleX and scaleY are never assigned in
        // this class, so the shift is zero unless something else sets them.
        setX(x + viewWidth * scaleX / 2);
        setY(y + viewHeight * scaleY / 2);
    }

    /**
     * Sets up resource id, frame count, and rotation step count.
     * @param resId the resource id.
     * @param frameCount number of frames to use.
     * @param rotationStep number of degrees to rotate per frame.
     */
    public void configure(int resId, int frameCount, int rotationStep)
    {
        // Only records the values. The resource is applied on the next start.
        imageResId = resId;
        this.frameCount = frameCount;
        this.rotationStep = rotationStep;
    }

}
