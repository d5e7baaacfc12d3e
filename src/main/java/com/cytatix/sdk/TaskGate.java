package com.cytatix.sdk;

/**
 * Serializes the SDK's registration and parsing work between threads: acquire waits while another
 * thread holds the gate; the holding thread may enter again. Any thread may release.
 */
final class TaskGate {

    private Thread holder;
    private int holds;

    synchronized void acquire() throws InterruptedException {
        while (holds > 0 && holder != Thread.currentThread()) {
            wait();
        }
        holder = Thread.currentThread();
        holds++;
    }

    synchronized void release() {
        if (holds > 0 && --holds == 0) {
            holder = null;
            notifyAll();
        }
    }
}
