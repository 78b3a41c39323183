package com.google.android.a.f;

public interface a_2 {

}
