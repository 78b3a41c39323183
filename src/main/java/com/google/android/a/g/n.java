package com.google.android.a.g;

import java.util.Comparator;

final class n implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        return a((o) o1, (o) o2);
    }


    public int a(o s1, o s2) {
        return s1.b < s2.b ? -1
                : s2.b < s1.b ? 1
                : 0;
    }

}
