package app.client.android.listeners;

/**
 * A host with a floating action button that its fragments show and hide.
 */
public interface FABInterface {
    void setFabVisible(boolean visible);
}
