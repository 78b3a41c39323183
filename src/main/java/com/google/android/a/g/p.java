package com.google.android.a.g;

public final class p implements c {



}
