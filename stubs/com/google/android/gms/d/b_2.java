/*
 * Stand-in for a part of Google Play services (tasks and their listeners) that the decompiled
 * fragments in src/main/java/com/google/android/gms/d need.
 */
package com.google.android.gms.d;

/**
 * Told when a task succeeds.
 */
public interface b_2 {
    void a(d task);
}
