package com.google.android.a.g;

import java.util.Arrays;

public final class e {

    private long[] b;
    private int a;

    public e() {
        this(32);
    }

    public e(int initialCapacity) {
        b = new long[initialCapacity];
    }

    public void a(long element) {
        if (a == b.length) {
            b = Arrays.copyOf(b, a * 2);
        }
        b[a++] = element;
    }

    public long[] a() {
        return Arrays.copyOf(b, a);
    }

}
