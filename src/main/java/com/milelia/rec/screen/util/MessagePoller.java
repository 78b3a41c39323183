/*
 * Runs PollTask callbacks repeatedly, on the main thread or on a "Poller" HandlerThread started
 * lazily. Polling stops when onPoll returns true or when the task is cancelled. postTask registers
 * the task by id in the shared tasks array and sends a message whose what is that id; PollHandler
 * looks that id up on each delivery and reschedules the task. Because tasks are keyed only by
 * taskId, posting a second task with the same id replaces the first one. After destroy, post and
 * cancel calls do nothing.
 */
package com.milelia.rec.screen.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

public class MessagePoller {
    /**
     * Shared with PollHandler, which reads it under this same lock; an id missing from here ends
     * that task's polling chain at its next delivery.
     */
    final SparseArray tasks = new SparseArray();
    private volatile Handler mainHandler;
    private boolean destroyed = false;
    private volatile Handler pollerHandler;

    /**
     * Synchronized so that each handler is created only once; the poller thread starts on the
     * first background request and is reused after that.
     */
    private synchronized Handler getHandler(boolean onMainThread) {
        Handler handler;
        if (onMainThread) {
            if (mainHandler == null) {
                mainHandler = createHandler(Looper.getMainLooper());
            }
            handler = mainHandler;
        } else {
            if (pollerHandler == null) {
                HandlerThread handlerThread = new HandlerThread("Poller");
                handlerThread.start();
                pollerHandler = createHandler(handlerThread.getLooper());
            }
            handler = pollerHandler;
        }
        return handler;
    }

    @SuppressLint({"HandlerLeak"})
    private Handler createHandler(Looper looper) {
        return new PollHandler(this, looper);
    }

    public void post(PollTask task) {
        postTask(task, true);
    }

    public void postTask(PollTask task, boolean onMainThread) {
        if (task != null && !destroyed) {
            Handler handler = getHandler(onMainThread);
            synchronized (tasks) {
                tasks.put(task.taskId, task);
            }
            final Handler target = handler;
            final int what = task.taskId;
            final Object data = task.data;
            // The deadline is fixed on the caller's thread, so hopping through handler.post does
            // not lengthen the first delay.
            final long when = SystemClock.uptimeMillis() + task.delayMillis;
            // Runs on the handler's thread so it cannot interleave with a poll resending this id.
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    target.removeMessages(what);
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = data;
                    target.sendMessageAtTime(msg, when);
                }
            };
            // When the caller is already on the handler's thread, the send runs at once, so the
            // message is queued before postTask returns.
            if (Looper.myLooper() == handler.getLooper()) {
                send.run();
            } else {
                handler.post(send);
            }
        }
    }

    public void cancel(PollTask task) {
        cancelTask(task, true);
    }

    /**
     * onMainThread must match the value used when posting, because only that handler's queue is
     * cleared; the array entry is removed either way.
     */
    public void cancelTask(PollTask task, boolean onMainThread) {
        if (task != null && !destroyed) {
            getHandler(onMainThread).removeMessages(task.taskId);
            synchronized (tasks) {
                tasks.remove(task.taskId);
            }
        }
    }

    /**
     * Quitting the poller looper ends that background thread; the main handler stays usable only
     * for other users of the main looper.
     */
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            synchronized (tasks) {
                tasks.clear();
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacks(null);
            }
            if (pollerHandler != null) {
                pollerHandler.removeCallbacks(null);
                pollerHandler.getLooper().quit();
            }
        }
    }
}
