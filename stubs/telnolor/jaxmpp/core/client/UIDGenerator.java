package telnolor.jaxmpp.core.client;

import java.util.UUID;

/** Stand-in for the XMPP client library this chat code is written against (not served): new stanza ids. */
public final class UIDGenerator {
    private UIDGenerator() {
    }

    public static String next() {
        return UUID.randomUUID().toString();
    }
}
