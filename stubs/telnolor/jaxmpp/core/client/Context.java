package telnolor.jaxmpp.core.client;

/** Stand-in for the XMPP client library this chat code is written against (not served): what a chat reaches its session through. */
public interface Context {
    SessionObject getSessionObject();
}
