/*
 * Stand-in for a part of Google Play services (the dynamic object wrapper) that the decompiled
 * fragments in src/main/java/com/google/android/gms/c need.
 */
package com.google.android.gms.c;

import android.os.IBinder;

/**
 * Wraps a binder that is not a local wrapper.
 */
public class c_2 implements a_2 {
    private final IBinder remote;

    public c_2(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }
}
