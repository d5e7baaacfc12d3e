package telnolor.jaxmpp.core.client.exceptions;

/** Stand-in for the XMPP client library this chat code is written against (not served): a failure of the client. */
public class JaxmppException extends Exception {
    public JaxmppException(String message) {
        super(message);
    }
}
