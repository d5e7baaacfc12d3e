package app.core.activation.impl;

import android.os.Handler;
import android.os.Looper;

import app.core.android.listener.SimStateListener;
import com.gartabex.android.billing.RedeemCodeFactoryImpl;
import com.gartabex.billing.RedeemCodeFactory;
import com.gartabex.data.SimStatus;
import com.gartabex.mvno.MvnoService;
import com.gartabex.network.responses.SimCardStatusResponse;
import com.gartabex.npi.GartaBexAPI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Go SIM service: runs activations (ActivationTask) on its executor and tells the registered
 * SimStateListeners on the main thread.
 */
public class ActivationManager implements MvnoService {

    public final GartaBexAPI api;
    public final RedeemCodeFactory redeemCodeFactory;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<SimStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActivationManager(GartaBexAPI api) {
        this.api = api;
        this.redeemCodeFactory = new RedeemCodeFactoryImpl(api.context);
    }

    public void addListener(SimStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimStateListener listener) {
        listeners.remove(listener);
    }

    interface Notice {
        void tell(SimStateListener listener);
    }

    void notifyListeners(Notice notice) {
        mainHandler.post(() -> {
            for (SimStateListener listener : listeners) {
                notice.tell(listener);
            }
        });
    }

    /** The carrier's SIM state as a code status (its status is the status's ordinal; an expired SIM is inactive). */
    public static SimStatus toSimStatus(SimCardStatusResponse.SimStatus status) {
        CodeStatus[] values = CodeStatus.values();
        boolean known = status.getStatus() >= 0 && status.getStatus() < values.length;
        return new SimStatus(status.isExpired() ? CodeStatus.INACTIVE : known ? values[status.getStatus()] : CodeStatus.UNKNOWN);
    }
}
