/*
 * Carries the current text for a text-change notification, published under the text-change topic
 * with Never priority.
 */
package com.drarino.appkit;

public class EmTextChangeEvent extends EmEvent {
	private String _text;

	public EmTextChangeEvent(String text) {
		_text = text;
	}

	public String getText() {
		return _text;
	}

	@Override
	String getTopic() {
		return "text-change";
	}

	@Override
	EmEventPriority getEventPriority() {
		return EmEventPriority.Never;
	}
}
