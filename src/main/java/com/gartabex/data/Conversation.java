package com.gartabex.data;

import java.util.List;

/**
 * A conversation of the signed-in persona with one contact (type 1) or a group (type 2).
 */
public interface Conversation {

    String getId();

    String getTopic();

    List<ContactMethod> getContactMethods();

    int getType();

    long getLastActivityTimestamp();

    int getNrOfUnreadConversationMessages();

    String getBackgroundImageUri();

    String getGroupConversationAvatarUrl();

    String getTitle();

    boolean isMember(Persona persona);

    List<Message> getMessages();

    Message removeMessage(int index);

    boolean isSelected();

    void setSelected(boolean selected);

    int getStatus();
}
