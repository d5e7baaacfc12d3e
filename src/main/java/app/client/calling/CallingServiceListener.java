package app.client.calling;

/**
 * Told on the main thread when the call history changes.
 */
public interface CallingServiceListener {

    /** The call history was read again from the backend (or the reading failed). */
    void onCallLogsUpdated();

    /** A deletion of call logs finished. */
    void onCallLogsDeleted(boolean success);
}
