package c.k.k.a.c;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ML Kit's executor selector (ML Kit is not served): the given executor, else one
 * background thread shared by the ML Kit work.
 */
public class d_2 {
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    public Executor e(Executor executor) {
        return executor != null ? executor : background;
    }
}
