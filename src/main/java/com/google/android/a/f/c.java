package com.google.android.a.f;

import android.os.Handler;

import com.google.android.a.g.l;
import com.google.android.a.g.p;

public final class c
        implements a_2 {

    private final Handler a;
    private final b b;
    private final com.google.android.a.g.c c;
    private final l d;

    private long e;

    public c() {
        this((Handler)null, (b)null);
    }

    public c(Handler handler, b listener) {
        this(handler, listener, new p());
    }

    public c(Handler handler, b listener, com.google.android.a.g.c clock) {
        this(handler, listener, clock, 2000);
    }

    public c(Handler eventHandler, b listener, com.google.android.a.g.c clock, int maxWeight) {
        this.a = eventHandler;
        this.b = listener;
        this.c = clock;
        this.d = new l(maxWeight);
        this.e = -1;
    }

}
