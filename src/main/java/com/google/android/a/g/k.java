package com.google.android.a.g;

import android.os.HandlerThread;

public final class k extends HandlerThread {

    private final int a;

    /**
     * @param name The name of the new thread.
     * @param priority The priority of the thread.
     */
    public k(String name, int priority) {
        super(name);
        this.a = priority;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(a);
        super.run();
    }

}
