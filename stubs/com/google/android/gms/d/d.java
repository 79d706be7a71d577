/*
 * Stand-in for a part of Google Play services (tasks and their listeners) that the decompiled
 * fragments in src/main/java/com/google/android/gms/d need.
 */
package com.google.android.gms.d;

/**
 * A task.
 */
public abstract class d {
    /** Whether the task succeeded. */
    public abstract boolean a();
}
