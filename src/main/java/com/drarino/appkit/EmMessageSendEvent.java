/*
 * Wraps one outgoing message together with its chat and a freshly generated message ID, and
 * publishes it under message-event with Never priority. The chat is held by reference, so
 * getChatID reads the chat's ID at the moment it is called.
 */
package com.drarino.appkit;

public class EmMessageSendEvent extends EmEvent {
	private String _messageID;
	private String _message;
	private EmChat _chat;

	public EmMessageSendEvent(String message, EmChat chat) {
		_messageID = EmGuid.generateGuid();
		_message = message;
		_chat = chat;
	}

	String getChatID() {
		return _chat.getChatID();
	}

	String getMessage() {
		return _message;
	}

	String getMessageID() {
		return _messageID;
	}


	@Override
	String getTopic() {
		return "message-event";
	}

	@Override
	EmEventPriority getEventPriority() {
		return EmEventPriority.Never;
	}
}
