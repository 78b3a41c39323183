package com.google.android.a.g;

import java.util.ArrayList;
import java.util.Comparator;

public final class l {

    private static final Comparator a = new m();

    private static final Comparator b = new n();

    private final int c;
    private final o[] e;
    private final ArrayList d;

    private int f;

    public l(int maxWeight) {
        this.c = maxWeight;
        e = new o[5];
        d = new ArrayList<>();
        f = -1;
    }

}
