/*
 * Creates threads that all carry the name MyThread, so their names do not tell them apart.
 */
package com.welsatia.apps.securitycamera;

import java.util.concurrent.ThreadFactory;

class WorkerThreadFactory implements ThreadFactory {
    public Thread newThread(Runnable r) {
        return new Thread(r, "MyThread");
    }
}
