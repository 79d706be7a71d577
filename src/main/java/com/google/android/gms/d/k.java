/*
 * Queue of j listeners fed a task one by one; poll removes each listener as it is called, so every
 * registration fires at most once.
 */
package com.google.android.gms.d;

import java.util.ArrayDeque;
import java.util.Queue;

class k {
    private final Object a = new Object();
    private Queue b;
    private boolean c;

    k() {
    }

    public void a(j listener) {
        synchronized (this.a) {
            if (this.b == null) {
                this.b = new ArrayDeque();
            }
            this.b.add(listener);
        }
    }

    public void a(d task) {
        synchronized (this.a) {
            // Flag c stops a second drain from starting while one runs; listeners added meanwhile
            // are picked up by the running loop.
            if (!(this.b == null || this.c)) {
                this.c = true;
            } else {
                return;
            }
        }
        while (true) {
            j listener;
            synchronized (this.a) {
                listener = (j) this.b.poll();
                if (listener == null) {
                    this.c = false;
                    return;
                }
            }
            // Each listener runs outside the lock, so other threads can add listeners meanwhile.
            listener.a(task);
        }
    }
}
