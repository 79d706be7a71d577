/*
 * Stand-in for a part of Google Play services (tasks and their listeners) that the decompiled
 * fragments in src/main/java/com/google/android/gms/d need.
 */
package com.google.android.gms.d;

/**
 * Tells f's failure listener, if it is still set, of the task.
 */
class g implements Runnable {
    private final f owner;
    private final d task;

    g(f owner, d task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        synchronized (owner.b) {
            if (owner.c != null) {
                owner.c.a(task);
            }
        }
    }
}
