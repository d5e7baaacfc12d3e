package app.core.sync.impl;

import android.os.Handler;
import android.os.Looper;

import app.core.contacts.impl.ContactsServiceImpl;
import app.core.mvno.DataUsageListener;
import com.gartabex.npi.GartaBexAPI;
import lib.core.platform.settings.FreshInstallFlags;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Refreshes the account's data in the background: the address book (startSync), and the Go SIM's
 * state and data balance (by DataRefreshTask), telling its listeners on the main thread when done.
 */
public class ContactSyncManager {

    public final GartaBexAPI api;
    public final FreshInstallFlags freshInstallFlags;
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final List<DataUsageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContactSyncManager(GartaBexAPI api) {
        this.api = api;
        this.freshInstallFlags = api.freshInstallFlags;
    }

    public void addListener(DataUsageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DataUsageListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataRefreshed() {
        mainHandler.post(() -> {
            for (DataUsageListener listener : listeners) {
                listener.onDataRefreshed();
            }
        });
    }

    /** Reads the address book again, in the background. */
    public void startSync() {
        executorService.execute(() -> ((ContactsServiceImpl) api.contactsService).refresh(true, true));
    }
}
