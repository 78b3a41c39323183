/*
 * Produces the screenshot once permission is granted. Starting from the capture's current
 * formatIndex, it builds an image reader and reads a Bitmap, a buffer or a file path according to
 * the output type. An UnsupportedOperationException moves on to the next format. The result,
 * possibly null, is always posted.
 */
package com.milelia.rec.screen.media;

class ScreenshotCaptureTask implements Runnable {
    final ScreenshotPermissionListener task;

    ScreenshotCaptureTask(ScreenshotPermissionListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        Object content = null;
        while (task.capture.formatIndex < ScreenCapture.SUPPORTED_FORMATS.length) {
            try {
                task.capture.createImageReader(ScreenCapture.SUPPORTED_FORMATS[task.capture.formatIndex]);
                if (task.type == OutputType.BITMAP) {
                    content = task.capture.acquireBitmap();
                } else if (task.type == OutputType.BUFFER) {
                    content = task.capture.acquireBuffer();
                } else if (task.type == OutputType.FILE) {
                    content = task.capture.saveBitmap(task.path);
                }
                // Any attempt that does not throw ends the loop, even a null frame after the 200
                // ms wait; only format failures retry.
                break;
            } catch (UnsupportedOperationException ignored) {
                task.capture.formatIndex++;
            } catch (Exception e) {
                // Other exceptions, such as a rethrown SecurityException, end the loop with null
                // content.
                break;
            }
        }

        ScreenCapture.postDataCallback(task.handler, task.dataCallback, content);
    }
}
