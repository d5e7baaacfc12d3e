/*
 * Chat holds the recipient JID and thread id of one conversation and builds outgoing Message
 * stanzas for it. Each full builder starts from Stanza.createMessage, copies jid and threadId,
 * sets id, type and body, and may then add group addresses or media fields. The shorter overloads
 * use the chat stanza type, and createMessage(body) also makes a fresh id. Because jid and
 * threadId are read when a message is built, set them before calling any builder.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.chat;

import java.util.ArrayList;

import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class Chat {

	public final Context context;

	/**
	 * Fixed at construction and returned by getId; the builders never use it as a stanza id.
	 */
	public final long id;

	/**
	 * Read at build time, so changing it only affects messages created afterwards; it stays null
	 * until setJid or a direct field write.
	 */
	public JID jid;

	public MessageModule messageModule;

	/**
	 * Copied into every built message as its thread, so all messages from this chat share the
	 * value current at build time.
	 */
	public String threadId;

	public Chat(long id, Context context) {
		this.id = id;
		this.context = context;
	}

	public Message createGroupMediaMessage(String id, String body, ArrayList<String> addresses, String mediaType, String mediaUrl,
                                           String mediaSize, String mediaDuration, String mediaThumbnail, StanzaType stanzaType)
			throws XMLException, JaxmppException {
		Message msg = Stanza.createMessage();
		msg.setTo(jid);
		msg.setType(stanzaType);
		msg.setThread(threadId);
		msg.setId(id);

		msg.setBody(body);
		msg.setAddresses(addresses);
		// setMedia gets the arguments in this method's order: type, URL, size, duration, then
		// thumbnail.
		msg.setMedia(mediaType,mediaUrl,mediaSize,mediaDuration,mediaThumbnail);
		return msg;
	}

	public Message createGroupMediaMessage(String id, String body, ArrayList<String> addresses, String mediaType, String mediaUrl,
										   String mediaSize, String mediaDuration, String mediaThumbnail) throws XMLException, JaxmppException {
		// Same as the full variant with the type fixed to chat.
		return createGroupMediaMessage(id, body, addresses, mediaType, mediaUrl, mediaSize, mediaDuration, mediaThumbnail, StanzaType.chat);
	}

	public Message createGroupMessage(String id, String body, ArrayList<String> addresses, StanzaType stanzaType)
			throws XMLException, JaxmppException {
		Message msg = Stanza.createMessage();
		msg.setTo(jid);
		msg.setType(stanzaType);
		msg.setThread(threadId);
		msg.setId(id);

		msg.setBody(body);
		// The caller's addresses list is handed over as it is.
		msg.setAddresses(addresses);

		return msg;
	}

	public Message createGroupMessage(String id, String body, ArrayList<String> addresses) throws XMLException, JaxmppException {
		return createGroupMessage(id, body, addresses, StanzaType.chat);
	}

	public Message createMediaMessage(String id, String body, String mediaUrl, String mediaType, String mediaThumbnail, String mediaSize,
			String mediaDuration, StanzaType stanzaType)
			throws JaxmppException {
		Message msg = Stanza.createMessage();
		msg.setTo(jid);
		msg.setType(stanzaType);
		msg.setThread(threadId);
		msg.setId(id);

		msg.setBody(body);
		// Here setMedia receives URL first, then type, size, duration and thumbnail.
		msg.setMedia(mediaUrl,mediaType,mediaSize,mediaDuration,mediaThumbnail);

		return msg;
	}

	// The full variant takes the thumbnail before size and duration.
	public Message createMediaMessage(String id, String body, String mediaUrl, String mediaType, String mediaSize, String mediaDuration,
									   String mediaThumbnail) throws JaxmppException {
		return createMediaMessage(id, body, mediaUrl, mediaType, mediaThumbnail, mediaSize, mediaDuration, StanzaType.chat);
	}

	public Message createMessage(String id, String body, StanzaType stanzaType) throws JaxmppException {
		Message msg = Stanza.createMessage();
		msg.setTo(jid);
		msg.setType(stanzaType);
		msg.setThread(threadId);
		msg.setId(id);

		msg.setBody(body);

		return msg;
	}

	public Message createMessage(String id, String body) throws JaxmppException {
		return createMessage(id, body, StanzaType.chat);
	}

	public Message createMessage(String body) throws JaxmppException {
		// Uses UIDGenerator.next() for the id, then the chat type through the two-argument
		// overload.
		return createMessage(UIDGenerator.next(), body);
	}

	public long getId() {
		return id;
	}

	public JID getJid() {
		return jid;
	}

	public SessionObject getSessionObject() {
		// Resolved through the context on every call rather than held by the chat.
		return context.getSessionObject();
	}

	public String getThreadId() {
		return threadId;
	}

	public void setJid(JID jid) {
		this.jid = jid;
	}

	public void setMessageModule(MessageModule messageModule) {
		// Only stored; none of the builders in this class read it.
		this.messageModule = messageModule;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

}
