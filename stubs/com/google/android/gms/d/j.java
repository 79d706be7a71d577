/*
 * Stand-in for a part of Google Play services (tasks and their listeners) that the decompiled
 * fragments in src/main/java/com/google/android/gms/d need.
 */
package com.google.android.gms.d;

/**
 * Told when a task completes.
 */
interface j {
    void a(d task);
}
