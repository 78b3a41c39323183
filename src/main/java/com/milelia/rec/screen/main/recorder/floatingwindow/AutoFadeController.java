/*
 * Fades the floating center icon to half transparency, closes the open radial menu, and later
 * restores full opacity, all driven by how long it has been since the last recorded action. A
 * FadeHandler on the constructing thread's looper calls checkFade about once a second. checkFade
 * maps the manager's menu and icon state to a small state code and compares the idle time against
 * a 5000 or 3000 ms limit. restart makes the icon opaque, resets the idle clock and re-arms the
 * one-second tick. stop cancels the queued tick.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;

/**
 * Fades the floating icon and handles the radial menu after a period without user action.
 */

class AutoFadeController {
    final FloatingWindowManager manager;

    /**
     * Wall-clock time in milliseconds of the last action or fade step, or -1 before the first
     * restart; every idle check measures from here.
     */
    private long lastActionTime;

    private Handler handler;

    AutoFadeController(FloatingWindowManager manager) {
        this.manager = manager;
        lastActionTime = -1;
        // Looper.myLooper() returns null on a thread without a looper, so this controller has to
        // be created on a looper thread such as the main thread.
        Looper looper = Looper.myLooper();
        this.handler = new FadeHandler(this, looper, manager);
        restart();
    }

    void restart() {
        setFaded(false);
        lastActionTime = System.currentTimeMillis();
        // Removing any queued message 1 first keeps a single tick chain running when restart is
        // called repeatedly.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        lastActionTime = System.currentTimeMillis();
        setFaded(false);
    }

    void stop() {
        handler.removeMessages(1);
    }

    /**
     * Runs once per tick; each branch that acts also resets lastActionTime, so the next action in
     * the same branch needs another full idle period.
     */
    final void checkFade() {
        if (currentState() == 0) {//menu正在展开时，超过5秒则设为半透明状态
            // Menu open for over 5 s: for example, last action at t=0 means the tick at t=6000
            // closes the menu and starts the fade.
            if (isIdleLongerThan(5000L)) {
                manager.radialMenu.close(true);
                setFaded(true);
                lastActionTime = System.currentTimeMillis();
            }
        } else if (currentState() == 1) {//超过5秒未处理半透明
            if (isIdleLongerThan(5000L)) {
                setFaded(true);
                lastActionTime = System.currentTimeMillis();
            }
        } else if (manager.recordService != null && manager.recordService.isRecording()) {
        } else if (currentState() == 2) {//恢复图标透明状态
            // A faded icon becomes opaque again 3 s after the fade, and the manager moves it back
            // to its center position.
            if (isIdleLongerThan(3000L)) {
                setFaded(false);
                manager.restoreCenterPosition();
                lastActionTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Codes: 0 menu open, 3 or 4 little icon shown, 2 alpha exactly 0.5, otherwise 1; codes 3 and
     * 4 match no branch in checkFade.
     */
    private int currentState() {
        int currentState = 1;
        if (manager.radialMenu.isOpened()) {
            currentState = 0;
            return currentState;
        } else if (manager.centerView.isLittleShown()) {
            if (isMenuOpen()) {
                currentState = 3;
                return currentState;
            }
            return 4;
        } else if (manager.centerView.getWindowAlpha() == 1.0f || manager.centerView.getWindowAlpha() != 0.5f) {
            return currentState;
        } else {
            return 2;
        }
    }

    private boolean isMenuOpen() {
        return manager.centerView.isLittleShown();
    }

    void setFaded(boolean fade) {
        if (fade) {
            // Fading animates to 0.5 over 300 ms, while un-fading sets alpha 1.0 at once with no
            // animation.
            manager.centerView.getAnimator().alpha(0.5f).setDuration(300L).start();
        } else {
            manager.centerView.setWindowAlpha(1.0f);
        }
    }

    private boolean isIdleLongerThan(long time) {
        return System.currentTimeMillis() - lastActionTime > time;
    }
}
