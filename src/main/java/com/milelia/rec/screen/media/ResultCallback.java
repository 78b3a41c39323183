/*
 * Delivers a result to the implementer as an untyped Object.
 */
package com.milelia.rec.screen.media;

public interface ResultCallback {

    void onResult(Object result);
}
