/*
 * Runnable that, when run, calls hideAfterDelay on the stored callback, passing that callback
 * itself and the stored millisecond delay.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

// 投递后执行的任务：以保存的时长调用窗口的延迟隐藏逻辑
class TimedHideTask implements Runnable {
    final RecordCallback window;
    final long timeMillis;
    TimedHideTask(RecordCallback window,long timeMillis){
        this.window=window;
        this.timeMillis=timeMillis;
    }
    @Override
    public void run() {
        window.hideAfterDelay(window,timeMillis);
    }

}
