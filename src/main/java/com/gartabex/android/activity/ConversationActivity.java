package com.gartabex.android.activity;

/**
 * Shows a one-to-one conversation; tells the notification code whether, and which, conversation
 * is on screen.
 */
public class ConversationActivity extends GroupConversationActivity {

    public static boolean isActive;
    public static String conversationId;

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        conversationId = getIntent().getStringExtra(BUNDLE_CONVERSATION_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
}
