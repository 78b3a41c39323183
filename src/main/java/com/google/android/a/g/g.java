package com.google.android.a.g;

public final class g {

}
