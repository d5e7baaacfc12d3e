package com.gartabex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.messaging.ConversationService;
import com.gartabex.android.R;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;
import com.gartabex.data.QuickReply;

import lib.core.platform.notification.SignupNotificationCanceller;

/**
 * Answers a message from its notification without opening the conversation: shows the sender's
 * last message and sends the typed reply into its conversation, which then counts as read.
 */
public class QuickReplyActivity extends BaseActivity implements View.OnClickListener {

    private Conversation conversation;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        conversation = gartaBexAPI.getMessageService().getConversation(getIntent().getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID));
        if (conversation == null) {
            finish();
            return;
        }
        QuickReply quickReply = lastFromSender(getIntent().getStringExtra(SignupNotificationCanceller.EXTRA_SENDER_ID),
                (Persona) getIntent().getSerializableExtra(SignupNotificationCanceller.EXTRA_PERSONA),
                getIntent().getLongExtra(SignupNotificationCanceller.EXTRA_TIMESTAMP, 0));
        ((TextView) findViewById(R.id.quick_reply_title)).setText(quickReply.getMessageTitle());
        ((TextView) findViewById(R.id.quick_reply_message)).setText(quickReply.getMessageText());
        input = (EditText) findViewById(R.id.quick_reply_input);
        ((Button) findViewById(R.id.quick_reply_send)).setOnClickListener(this);
    }

    /** The sender's newest message in the conversation. */
    private QuickReply lastFromSender(String senderId, Persona persona, long timestamp) {
        Message last = null;
        for (Message message : conversation.getMessages()) {
            if (message.getAuthor() != null && message.getAuthor().getAddress().equalsIgnoreCase(senderId)) {
                last = message;
            }
        }
        String title = last == null ? senderId : last.getAuthor().getDisplayString();
        String text = last == null || last.getContent() == null ? "" : last.getContent().getText();
        return new QuickReply(conversation.getId(), last == null ? null : last.getId(), title, text,
                last == null ? timestamp : last.getTimestamp(), persona);
    }

    @Override
    public void onClick(View v) {
        String reply = input.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            return;
        }
        ConversationService messageService = gartaBexAPI.getMessageService();
        messageService.sendMessage(conversation, reply);
        messageService.markConversationRead(conversation);
        finish();
    }
}
