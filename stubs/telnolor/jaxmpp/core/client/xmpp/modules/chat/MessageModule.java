package telnolor.jaxmpp.core.client.xmpp.modules.chat;

/** Stand-in for the XMPP client library this chat code is written against (not served): the module that sends a chat's messages; there is no XMPP server here to send them to. */
public class MessageModule {
}
