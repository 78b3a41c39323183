/*
 * Carries a MatchResult from the thread that called onSuccess and passes it to the wrapped
 * callback's onSuccess when the main-thread Handler runs it.
 */
package com.milelia.rec.screen.main.picture.stitch;

class SuccessRunnable implements Runnable {

    final CallbackDispatcher dispatcher;

    final MatchResult result;

    SuccessRunnable(CallbackDispatcher dispatcher, MatchResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        dispatcher.callback.onSuccess(result);
    }
}
