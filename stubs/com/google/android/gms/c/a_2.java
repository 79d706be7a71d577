/*
 * Stand-in for a part of Google Play services (the dynamic object wrapper) that the decompiled
 * fragments in src/main/java/com/google/android/gms/c need.
 */
package com.google.android.gms.c;

import android.os.IInterface;

/**
 * An object wrapper passed through a binder.
 */
public interface a_2 extends IInterface {
}
