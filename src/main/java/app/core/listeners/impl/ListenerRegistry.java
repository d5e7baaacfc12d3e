package app.core.listeners.impl;

import android.os.Handler;
import android.os.Looper;

import app.core.listeners.AuthenticationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands authentication events to the screens registered for them, on the main thread. An event that
 * comes while no screen is registered (e.g. during a rotation) waits until one registers and
 * {@link #deliverPending()} runs.
 */
public class ListenerRegistry {

    /** One event for the listeners. */
    public interface Event {
        void deliver(AuthenticationListener listener);
    }

    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final List<AuthenticationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Event> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(AuthenticationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AuthenticationListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.isEmpty()) {
                    synchronized (pending) {
                        pending.add(event);
                    }
                    return;
                }
                for (AuthenticationListener listener : listeners) {
                    event.deliver(listener);
                }
            }
        });
    }

    /** Delivers the events that came while nobody listened. */
    public void deliverPending() {
        final List<Event> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Event event : events) {
            dispatch(event);
        }
    }
}
