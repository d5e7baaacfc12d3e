/*
 * Reports how many messages were sent in one app session. The count and session ID are written
 * under the keys ss and mc, and the event goes out on the message-send topic with Eventual
 * priority.
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

class EmMessageCountEvent extends EmEvent {
	@SerializedName("ss")
	protected String _appSessionID;

	@SerializedName("mc")
	private int _messageCount;

	EmMessageCountEvent(int messageCount, String appSessionID) {
		_messageCount = messageCount;
		_appSessionID = appSessionID;
	}

	@Override
	String getTopic() {
		return "message-send";
	}

	@Override
	EmEventPriority getEventPriority() {
		return EmEventPriority.Eventual;
	}
}
