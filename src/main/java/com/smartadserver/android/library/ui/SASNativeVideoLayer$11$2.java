/*
 * Seek action run on the UI thread: it moves an existing player to the given position and, if a
 * progress monitor task exists, asks it to update at once.
 */
package com.smartadserver.android.library.ui;

public class SASNativeVideoLayer$11$2 implements Runnable {
    public final SASNativeVideoLayer$11 listener;
    public final int position;

    public SASNativeVideoLayer$11$2(SASNativeVideoLayer$11 actionListener, int i) {
        this.listener = actionListener;
        this.position = i;
    }

    @Override
    public void run() {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.listener.layer)) {
            if (SASNativeVideoLayer.getVideoPlayer(this.listener.layer) != null) {
                SASNativeVideoLayer.getVideoPlayer(this.listener.layer).seekTo(this.position);
                // The progress-task lock is nested inside the player lock; other code taking both
                // must use this same order or the threads could deadlock.
                synchronized (SASNativeVideoLayer.getProgressTaskLock(this.listener.layer)) {
                    if (SASNativeVideoLayer.getProgressMonitorTask(this.listener.layer) != null) {
                        SASNativeVideoLayer.ProgressMonitorTask.updateProgress(SASNativeVideoLayer.getProgressMonitorTask(this.listener.layer));
                    }
                }
            }
        }
    }
}
