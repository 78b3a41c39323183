/*
 * Runs frame capture on a worker thread that owns an EglFrameGrabber, and hands bitmaps to caller
 * threads through a wait/notify handshake on one lock. start() spawns the thread, and run() builds
 * the grabber there, so its EGL context is current on that thread. getSurface() and getBitmap()
 * block until ready. getBitmap() then raises requested and waits for the worker to set done.
 * stop() clears running and wakes all waiters, which ends the worker loop and releases the
 * grabber.
 */
package com.milelia.rec.screen.media;

import android.graphics.Bitmap;
import android.view.Surface;

import com.milelia.rec.screen.util.RecordLog;

class DrawWrapper implements Runnable {

    private EglFrameGrabber grabber;
    private final Object lock = new Object();
    /**
     * Cleared only by stop(). Every wait loop rechecks it, so blocked callers return null once it
     * is false.
     */
    boolean running = true;

    private boolean ready = false;
    private boolean requested = false;
    private Bitmap bitmap = null;
    private boolean done = false;

    private int width;
    private int height;

    private DrawWrapper(final int width, final int height) {
        super();
        this.width = width;
        this.height = height;
    }

    public static DrawWrapper start(final int width, final int height) {
        final DrawWrapper renderer = new DrawWrapper(width, height);
        new Thread(renderer, "draw wrapper").start();
        return renderer;
    }

    public Bitmap getBitmap() {
        try {
            synchronized (lock) {
                while (running && !ready) {
                    lock.wait();
                }
                if (!running || !ready || grabber == null) {
                    return null;
                }
                // Resets the reply slots before raising requested, so a bitmap or done flag left
                // over from an earlier call is not taken as this call's result.
                bitmap = null;
                done = false;
                requested = true;
                lock.notifyAll();
                while (running && !done) {
                    lock.wait();
                }
                if (!running || !done) {
                    return null;
                }
                return bitmap;
            }
        }
        catch (final InterruptedException ex) {

            ex.printStackTrace();
            return null;
        }
    }

    public void stop() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    public Surface getSurface() {
        synchronized (lock) {
            while (running && !ready) {
                try {
                    lock.wait();
                }
                catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            if (!running || !ready || grabber == null) {
                return null;
            }
            return grabber.getSurface();
        }
    }

    @Override
    public void run() {
        grabber = new EglFrameGrabber(width, height);
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        if (grabber != null) {
            try {
                while (running) {
                    synchronized (lock) {
                        while (running && !requested) {
                            lock.wait();
                        }
                        if (running && requested) {
                            try {
                                // Runs on the worker thread because the EGL context was made
                                // current there. A RuntimeException from the grab yields a null
                                // bitmap but still sets done, which releases the waiting caller.
                                bitmap = grabber.getBitmap();
                            }
                            catch (final RuntimeException ex) {
                                bitmap = null;
                            }
                            done = true;
                            lock.notifyAll();
                        }
                        // Cleared after each pass, including when stop() woke the loop, so one
                        // request produces at most one grab.
                        requested = false;
                    }
                }
            }
            catch (final InterruptedException ex) {

                if (RecordLog.isEnabled()){
                    ex.printStackTrace();
                }
            }

            // Reached once running is false or the wait was interrupted, so release runs on the
            // same thread that created the EGL objects.
            grabber.release();
        }
    }
}
