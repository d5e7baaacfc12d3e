package telnolor.jaxmpp.core.client.xml;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

/** Stand-in for the XMPP client library this chat code is written against (not served): a malformed stanza. */
public class XMLException extends JaxmppException {
    public XMLException(String message) {
        super(message);
    }
}
