/*
 * When task.a() is false, hands the task to the executor as a new g runnable, unless listener c
 * has been cleared under lock b.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

class f implements j {
    final Object b = new Object();
    private final Executor a;
    a_2 c;

    public f(Executor executor, a_2 listener) {
        this.a = executor;
        this.c = listener;
    }

    public void a(d task) {
        if (!task.a()) {
            synchronized (this.b) {
                if (this.c == null) {
                    return;
                }
            }
            this.a.execute(new g(this, task));
        }
    }
}
