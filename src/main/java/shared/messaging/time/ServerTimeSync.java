package shared.messaging.time;

/**
 * Keeps the offset between the server's clock (from the replies' Date header) and the device's.
 */
public final class ServerTimeSync {

    /** Told when a new server time is known. */
    public interface Listener {
        void onServerTime(long serverTime, long offset);
    }

    private static volatile long offset;
    private static volatile Listener listener;

    private ServerTimeSync() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    /** Records the server's time; -1 (unknown) is ignored. */
    public static void setServerTime(long serverTime) {
        if (serverTime < 0) {
            return;
        }
        offset = serverTime - System.currentTimeMillis();
        Listener l = listener;
        if (l != null) {
            l.onServerTime(serverTime, offset);
        }
    }

    /** The server's current time, as well as it is known. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }
}
