/*
 * Records a language-module tag event. It links a chat, a message, a pattern, an element and a
 * category to a tag ID that is generated when the event is built, and stamps it with the creation
 * time in epoch milliseconds. Gson writes the fields under the short keys in the annotations. The
 * overrides send the event to the K_LOG stream on the lm-tag topic with Eventual priority.
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

class EmLanguageModuleTagEvent extends EmEvent {

	@SerializedName("ch")
	protected String _chatID;

	@SerializedName("me")
	protected String _messageID;

	@SerializedName("ta")
	protected String _tagID;

	@SerializedName("as")
	private BigDecimal _timestamp;

	@SerializedName("pa")
	protected String _patternID;

	@SerializedName("el")
	protected String _elementID;

	@SerializedName("cr")
	protected String _categoryID;

	EmLanguageModuleTagEvent(String messageID, String chatID, String patternId, String elementId, String category) {
		// The wall-clock milliseconds are wrapped in a BigDecimal, so the value is written as a
		// plain whole number.
		_timestamp = new BigDecimal(System.currentTimeMillis());
		_tagID = EmGuid.generateGuid();
		_messageID = messageID;
		_chatID = chatID;
		_patternID = patternId;
		_elementID = elementId;
		_categoryID = category;
	}

	@Override
	EmStream.EmStreamType getStreamType() {
		return EmStream.EmStreamType.K_LOG;
	}

	@Override
	String getTopic() {
		return "lm-tag";
	}

	@Override
	EmEventPriority getEventPriority() {
		return EmEventPriority.Eventual;
	}
}
