/*
 * Posted by CallbackDispatcher.onFailure; calls the wrapped callback's onFailure on the main
 * thread.
 */
package com.milelia.rec.screen.main.picture.stitch;

class FailureRunnable implements Runnable {

    final CallbackDispatcher dispatcher;

    FailureRunnable(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.callback.onFailure();
    }
}
