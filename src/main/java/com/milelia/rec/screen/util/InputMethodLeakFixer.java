/*
 * Calls two hidden InputMethodManager methods by reflection for the given activity. The first is
 * windowDismissed, given the decor view's window token. The second is startGettingWindowFocus,
 * given a null View typed as View. ReflectInvoker swallows every failure, so a method that is
 * absent does nothing.
 */
package com.milelia.rec.screen.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodLeakFixer {
    public static void clearInputMethodLeak(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ReflectInvoker.invokeMethod(inputMethodManager, "windowDismissed",
                new ReflectArg(activity.getWindow().getDecorView().getWindowToken(), IBinder.class));
        ReflectInvoker.invokeMethod(inputMethodManager,
                "startGettingWindowFocus", new ReflectArg(null, View.class));
    }

}
