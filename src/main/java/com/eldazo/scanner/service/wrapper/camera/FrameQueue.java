/*
 * Passes camera frames from a producer thread to a consumer thread through a single-slot mailbox.
 * exchangeFrame stores the newest frame under the lock, adds one semaphore permit and returns the
 * frame it replaced, so the producer can reuse that buffer. takeFrame blocks on the semaphore and
 * empties the slot. release sets a flag and wakes one waiting taker, which then returns null;
 * reset clears the flag and the slots so the queue can be used again.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Point;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

class FrameQueue {
    private static FrameQueue instance = null; // Singleton instance
    public final ConcurrentLinkedQueue<byte[]> frames = new ConcurrentLinkedQueue<>();

    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Starts with no permits, so takeFrame blocks until the first exchangeFrame or release.
     */
    private final Semaphore frameAvailable = new Semaphore(0);
    private boolean released = false;

    private byte[] pendingFrame = null;
    private byte[] lastFrame = null; // Last frame handed out by takeFrame
    private final Point frameSize = new Point(); // Size of the image contained in the frames (width, height)

    private FrameQueue() { }

    /**
     * Created lazily on the first call; every caller then shares this one queue.
     */
    public static FrameQueue getInstance() {
        if (instance == null) {
            instance = new FrameQueue();
        }
        return instance;
    }

    public void setFrameSize(int width, int height) {
        // A size change is only logged; the new size is stored either way.
        if (frameSize.x != width || frameSize.y != height) {
            Log.v("FrameQueue", "***** image parameters changed!!!!! ******");
        }
        frameSize.x = width;
        frameSize.y = height;
    }

    public void enqueueFrame(byte[] frame) {
        frames.add(frame);
    }

    /*
     * Write the given frame and return the previous, unread frame.
     */
    public byte[] exchangeFrame(byte[] frame, int width, int height) {
        try {
            lock.lock();
            setFrameSize(width, height);
            // prev is a frame that was never taken, or null if a taker already emptied the slot.
            byte[] prev = pendingFrame;
            pendingFrame = frame;
            lastFrame = null;
            frameAvailable.release();
            return prev;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the shared Point itself, so later setFrameSize calls change what callers hold.
     */
    public Point getFrameSize() {
        return frameSize;
    }

    public boolean isReleased() {
        return released;
    }

    public byte[] takeFrame() {
        try {
            frameAvailable.acquire();
        } catch (InterruptedException e) {
            Log.v("FrameQueue", "FQ: frame aquire interrupted");
            return null;
        }
        if (released) {
            return null;
        }

        try {
            lock.lock();
            // Permits count exchanges, not frames: after three exchanges with no take, the first
            // take gets the newest frame and the next two return null from the empty slot without
            // blocking.
            byte[] frame = pendingFrame;
            lastFrame = pendingFrame;
            pendingFrame = null;
            return frame;
        } finally {
            lock.unlock();
        }
    }

    // Discard any in-flight frames and clear the released flag
    public void reset() {
        released = false;
        pendingFrame = null;
        lastFrame = null;
        frames.clear();
    }

    public void release() {
        released = true;
        frameAvailable.release();
    }
}
