/*
 * Declares one static init method that takes a Context and has an empty body.
 */
package com.milelia.rec.screen.bootstrap;

import android.content.Context;

public class ModuleInitializer {

    public static void init(Context context) {
    }

}
