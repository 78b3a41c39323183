/*
 * Delivers poll messages for one MessagePoller; each message's what is a task id looked up in the
 * owner's tasks array. A missing id ends the chain. Otherwise onPoll runs, and unless it returns
 * true, the same data is sent again after the task's delay.
 */
package com.milelia.rec.screen.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PollHandler extends Handler {
    final MessagePoller owner;

    PollHandler(MessagePoller owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        int taskId = msg.what;
        PollTask task;
        synchronized (owner.tasks) {
            task = (PollTask) owner.tasks.get(taskId);
        }
        if (task != null) {
            Object data = msg.obj;
            if (task.onPoll(data)) {
                removeMessages(taskId);
                return;
            }
            Message newMsg = Message.obtain();
            newMsg.what = taskId;
            newMsg.obj = data;
            sendMessageDelayed(newMsg, task.delayMillis);
        }
    }
}
