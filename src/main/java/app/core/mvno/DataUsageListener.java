package app.core.mvno;

/**
 * Told when the Go SIM's data balance has been refreshed.
 */
public interface DataUsageListener {

    void onDataRefreshed();
}
