package io.imoji.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Imoji SDK's request: works out its answer off the main thread and hands it to
 * the task on the main thread.
 */
public class ApiTask<T> {

    /** Told the answer on the main thread. */
    public abstract static class WrappedAsyncTask<T> {
        protected abstract void onPostExecute(T result);
    }

    private final Callable<T> work;

    ApiTask(Callable<T> work) {
        this.work = work;
    }

    public void executeAsyncTask(final WrappedAsyncTask<T> task) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T result = work.call();
                main.post(() -> task.onPostExecute(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
