package com.milelia.rec.screen.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Static facade over the app's threads: background work goes to one shared WorkerPool, work that
 * touches views is posted to the main Looper, delayed work is posted to the main Looper after its
 * delay.
 */
public final class TaskExecutor {

    private static WorkerPool pool;

    private TaskExecutor() {
    }

    /** Starts the background pool (called once from the Application). */
    public static synchronized void start() {
        if (pool == null) {
            pool = new WorkerPool(new LinkedList<Runnable>(), 2, 6, 2, Thread.NORM_PRIORITY);
        }
    }

    /**
     * Starts the pool on first use, so background calls work even if start() never ran.
     */
    private static WorkerPool pool() {
        start();
        return pool;
    }

    /**
     * Each call makes a new Handler, but all of them post to the one main-thread queue, so
     * undelayed posts run in order.
     */
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    // background

    public static void execute(Runnable task) {
        // execute, executeBackground and runInBackground are the same call.
        pool().execute(task);
    }

    public static void executeBackground(Runnable task) {
        pool().execute(task);
    }

    public static void runInBackground(Runnable task) {
        pool().execute(task);
    }

    // main thread

    public static void runOnUiThread(Runnable task) {
        // All five of these post to the main Looper. runAsync also runs on the main thread.
        mainHandler().post(task);
    }

    public static void runOnMainThread(Runnable task) {
        mainHandler().post(task);
    }

    public static void postToMainThread(Runnable task) {
        mainHandler().post(task);
    }

    public static void post(Runnable task) {
        mainHandler().post(task);
    }

    public static void runAsync(Runnable task) {
        mainHandler().post(task);
    }

    // main thread, delayed

    public static void execute(Runnable task, long delayMs) {
        // Delayed work runs on the main thread, not in the pool. delayMs counts uptime from the
        // post.
        mainHandler().postDelayed(task, delayMs);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        mainHandler().postDelayed(task, delayMs);
    }

    public static void runDelayed(Runnable task, long delayMs) {
        mainHandler().postDelayed(task, delayMs);
    }
}
