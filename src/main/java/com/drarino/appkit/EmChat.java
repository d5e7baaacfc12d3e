package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a chat.
 *
 * This class should be owned by each chat client as the unique attributes tracking a chat should be defined by the client.
 * 
 *
 */
public class EmChat {
	
	/**
	 * Gson writes these fields as "chat_id" and "num_participants".
	 */
	@SerializedName("chat_id")
	private String _chatID;
	
	@SerializedName("num_participants")
	private Integer _numParticipants;
	
	/**
	 * 
	 * @param chatID Unique identifier for a chat. If there is no way for a user to leave a chat, a conversation ID is acceptable.
	 * @param numberOfParticipants Total number of users part of the chat.
	 */
	public EmChat(String chatID, Integer numberOfParticipants) {
		// Neither value is validated, and both may be null. Events copy null through as-is.
		_chatID = chatID;
		_numParticipants = numberOfParticipants;
	}

	/**
	 * Get chat ID of chat.
	 * 
	 * @return Unique Chat ID.
	 */
	public String getChatID(){
		return _chatID;
	}
	
	/**
	 * Get number of participants in the chat.
	 * 
	 * @return Number of active participants.
	 */
	public Integer getNumberOfParticipants(){
		return _numParticipants;
	}

}
