package com.google.android.a.g;

public interface c {

}
