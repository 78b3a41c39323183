package com.dianxinos.b.c;

import android.content.Context;

/**
 * Stand-in for the vendor crash-report config (com.dianxinos.b.c.g_2), which no registry serves:
 * it only holds the values it is given.
 */
public class g_2 {
    public Context a;
    public boolean b;
    public String d;
}
