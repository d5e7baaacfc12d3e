package shared.messaging.core.util;

import com.ironsource.mediationsdk.IronSource;

import shared.messaging.time.ServerTimeSync;

/**
 * Logs the offset to the server's clock whenever a reply brings a new server time.
 */
public class ServerTimeListener implements ServerTimeSync.Listener {

    @Override
    public void onServerTime(long serverTime, long offset) {
        IronSource.debug("ServerTimeSync", "server time " + serverTime + ", offset " + offset);
    }
}
