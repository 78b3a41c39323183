package com.google.android.a.f;

public interface b {

}
