/*
 * Posted by CallbackDispatcher.onError; calls the wrapped callback's onError on the main thread.
 */
package com.milelia.rec.screen.main.picture.stitch;

class ErrorRunnable implements Runnable {

    final CallbackDispatcher dispatcher;

    ErrorRunnable(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.callback.onError();
    }
}
