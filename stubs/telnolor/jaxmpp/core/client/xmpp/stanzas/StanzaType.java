package telnolor.jaxmpp.core.client.xmpp.stanzas;

/** Stand-in for the XMPP client library this chat code is written against (not served): the type attribute of a stanza. */
public enum StanzaType {
    chat, error, groupchat, headline, normal
}
