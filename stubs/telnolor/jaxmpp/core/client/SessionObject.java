package telnolor.jaxmpp.core.client;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the XMPP client library this chat code is written against (not served): the properties of one session. */
public class SessionObject {
    public final Map<String, Object> properties = new HashMap<>();
}
