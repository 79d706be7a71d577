/*
 * Stand-in for a part of Google Play services (tasks and their listeners) that the decompiled
 * fragments in src/main/java/com/google/android/gms/d need.
 */
package com.google.android.gms.d;

/**
 * Told when a task fails.
 */
public interface a_2 {
    void a(d task);
}
