/*
 * Runs one pass of the screen-capture render loop and reschedules itself through RenderContext
 * until recording ends. Under the encoder's lock it reads the frameAvailable and paused flags,
 * waits out the rest of the frame interval, and blocks while paused. Outside the lock it latches
 * the new texture, draws it with the current rotation, swaps buffers and then clears the encoder
 * surface. Each stage's duration is added to the encoder's timing counters, which ScreenEncoder
 * reports on release. Once recording is false, the pass releases the RenderContext instead of
 * rescheduling.
 */
package com.milelia.rec.screen.media.encoder;

import android.opengl.GLES20;

class RenderRunnable implements Runnable {

    final RenderContext renderContext;

    /**
     * Start time of the last drawn frame, or -1 when there is none; in that case the next pass
     * does not wait.
     */
    long frameStartMs;

    RenderRunnable(RenderContext renderContext) {
        this.renderContext = renderContext;
        frameStartMs = -1;
    }

    @Override
    public void run() {
        boolean draw;
        boolean isPause;
        synchronized (renderContext.encoder.lock) {
            isPause = renderContext.encoder.paused;
            draw = renderContext.encoder.frameAvailable;
            if (renderContext.encoder.frameAvailable) {
                try {
                    long sleep = computeFrameDelay();
                    if (sleep > 0) {
                        // wait releases the lock, so a notifyAll on it, as stop does, can cut the
                        // delay short.
                        renderContext.encoder.lock.wait(sleep);
                    }
                    if (renderContext.encoder.paused) {
                        // Resetting after a pause keeps the paused time out of the next frame's
                        // delay and wait statistics.
                        frameStartMs = -1;
                    }
                    while (renderContext.encoder.recording && !renderContext.encoder.stopped
                            && renderContext.encoder.paused) {
                        renderContext.encoder.lock.wait();
                    }
                    isPause = renderContext.encoder.paused;
                    draw = renderContext.encoder.frameAvailable;

                } catch (final InterruptedException e) {
                    // An interrupt ends the loop without rescheduling or releasing the
                    // RenderContext.
                    return;
                }
            }
        }

        if (renderContext.encoder.recording) {
            if (draw) {
                if (!isPause) {
                    frameStartMs = System.currentTimeMillis();

                    renderContext.drawer.setRotation(renderContext.encoder.rotation);

                    renderContext.surfaceTexture.updateTexImage();
                    renderContext.surfaceTexture.getTransformMatrix(renderContext.transformMatrix);

                    renderContext.encoder.textureUpdateMs += System.currentTimeMillis() - frameStartMs;

                    long renderStartMs = System.currentTimeMillis();

                    renderContext.eglCore.makeCurrent();

                    renderContext.encoder.renderTimeMs += System.currentTimeMillis() - renderStartMs;

                    long drawStartMs = System.currentTimeMillis();

                    renderContext.drawer.draw(renderContext.textureId, renderContext.transformMatrix);

                    renderContext.encoder.drawTimeMs += System.currentTimeMillis() - drawStartMs;

                    long presentStartMs = System.currentTimeMillis();

                    renderContext.eglCore.swapBuffers();

                    renderContext.encoder.presentTimeMs += System.currentTimeMillis() - presentStartMs;

                    renderContext.encoder.requestFrame();

                    long clearStartMs = System.currentTimeMillis();
                    renderContext.bindEncoderSurface();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();

                    renderContext.encoder.clearTimeMs += System.currentTimeMillis() - clearStartMs;
                    if (!isPause) {
                        renderContext.encoder.frameCount++;
                        renderContext.encoder.frameTimeSumMs += System.currentTimeMillis() - frameStartMs;

                        // While frameCount is at most inputBufferCount, the running sum is copied,
                        // so warmupFrameTimeMs ends as the total for the first inputBufferCount
                        // frames. With 4 input buffers, that is frames 1 to 4.
                        if (renderContext.encoder.frameCount <= renderContext.encoder.inputBufferCount) {
                            renderContext.encoder.warmupFrameTimeMs = renderContext.encoder.frameTimeSumMs;
                        }
                    }
                } else {
                    frameStartMs = -1;
                }
            }
            renderContext.schedule(this);
        } else {
            renderContext.release();
        }
    }


    /**
     * Time left to wait until the next frame is due; also records how long the last frame took.
     */
    private long computeFrameDelay() {
        long sleep = 0;
        // With frameIntervalMs 40 and the last frame started 15 ms ago, this returns 25; at 50 ms
        // ago it returns 0. totalWaitMs gains the elapsed 15 or 50 ms, not the sleep.
        if (frameStartMs != -1) {
            long frameCostMs = System.currentTimeMillis() - frameStartMs;
            sleep = Math.max(0, renderContext.frameIntervalMs - frameCostMs);
            renderContext.encoder.totalWaitMs += frameCostMs;
            renderContext.encoder.waitCount++;
        }
        return sleep;
    }
}
