package app.core.listeners.impl;

/**
 * Delivers the authentication events that waited for a listener.
 */
public class ListenerRegistryRunnable implements Runnable {

    private final ListenerRegistry registry;

    public ListenerRegistryRunnable(ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        registry.deliverPending();
    }
}
