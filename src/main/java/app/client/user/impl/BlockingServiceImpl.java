package app.client.user.impl;

import android.os.Handler;
import android.os.Looper;

import com.gartabex.npi.GartaBexAPI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blocks and unblocks the signed-in user's contact methods (UpdateBlockedTask, on its executor) and
 * tells its listeners on the main thread when the blocked list changed.
 */
public class BlockingServiceImpl {

    /** Told when a block or unblock finished. */
    public interface BlockStateListener {
        void onBlockStateChanged();
    }

    public final GartaBexAPI api;
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public final List<BlockStateListener> listeners = new CopyOnWriteArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BlockingServiceImpl(GartaBexAPI api) {
        this.api = api;
    }

    void notifyBlockStateChanged() {
        mainHandler.post(() -> {
            for (BlockStateListener listener : listeners) {
                listener.onBlockStateChanged();
            }
        });
    }
}
