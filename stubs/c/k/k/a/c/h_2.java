package c.k.k.a.c;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ML Kit's model resource (ML Kit is not served): counts its users, loads its model
 * before the first task and releases it when the last user lets go.
 */
public abstract class h_2 {
    public final AtomicInteger zza = new AtomicInteger();
    private volatile boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    protected abstract void load();

    protected abstract void release();

    public <T> Task<T> a(Executor executor, Callable<T> task, CancellationToken token) {
        return Tasks.call(executor, () -> {
            if (token.isCancellationRequested()) {
                throw new CancellationException();
            }
            synchronized (this) {
                if (!loaded) {
                    load();
                    loaded = true;
                }
            }
            return task.call();
        });
    }

    public void f(Executor executor) {
        executor.execute(() -> {
            synchronized (this) {
                if (zza.decrementAndGet() <= 0 && loaded) {
                    release();
                    loaded = false;
                }
            }
        });
    }
}
