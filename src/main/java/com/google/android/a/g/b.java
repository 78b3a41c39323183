package com.google.android.a.g;

/**
 * Argument checks (the player library's Assertions).
 */
public final class b {

    private b() {
    }

    /** Throws IllegalArgumentException when expression is false. */
    public static void a(boolean expression) {
        // A false expression throws with no message, so only the stack trace shows which check
        // failed.
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
