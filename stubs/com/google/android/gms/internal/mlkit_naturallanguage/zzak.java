package com.google.android.gms.internal.mlkit_naturallanguage;

import java.util.concurrent.Executor;

/** Stand-in for ML Kit's direct executor (ML Kit is not served): runs the task on the calling thread. */
public enum zzak implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
