/*
 * Counterpart of f for task.a() returning true: the task goes to the executor as a new i runnable
 * unless listener c was cleared under lock b.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

class h implements j {
    final Object b = new Object();
    private final Executor a;
    b_2 c;

    public h(Executor executor, b_2 listener) {
        this.a = executor;
        this.c = listener;
    }

    public void a(d task) {
        if (task.a()) {
            synchronized (this.b) {
                if (this.c == null) {
                    return;
                }
            }
            this.a.execute(new i(this, task));
        }
    }
}
