/*
 * Holds a poll's delay, id and data. Subclasses put the repeated work in onPoll and return true to
 * stop polling.
 */
package com.milelia.rec.screen.util;

public abstract class PollTask {
    long delayMillis;
    Object data;
    int taskId;

    public abstract boolean onPoll(Object obj);

    public PollTask(int delayMillis, int taskId) {
        this.delayMillis = (long) delayMillis;
        this.taskId = taskId;
    }
}
