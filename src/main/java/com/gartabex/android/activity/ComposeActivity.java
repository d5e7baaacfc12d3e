package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartabex.android.R;
import com.gartabex.data.Conversation;

/**
 * Writes a new message: the recipient's number and the text, which may come filled in (a forwarded
 * text); sending opens the conversation with that number.
 */
public class ComposeActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_FORWARD_MESSAGE_TEXT = "com.android.gartabex.FORWARD_MESSSAGE_TEXT";

    private EditText recipient;
    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRedirect()) {
            return;
        }
        setContentView(R.layout.activity_compose);
        recipient = (EditText) findViewById(R.id.compose_recipient);
        message = (EditText) findViewById(R.id.compose_message);
        message.setText(getIntent().getStringExtra(EXTRA_FORWARD_MESSAGE_TEXT));
        findViewById(R.id.compose_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = recipient.getText().toString().trim();
        String text = message.getText().toString().trim();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(text)) {
            return;
        }
        Conversation conversation = gartaBexAPI.getMessageService().getConversation(gartaBexAPI.getContactsService().getContactMethodByNumber(number));
        gartaBexAPI.getMessageService().sendMessage(conversation, text);
        startActivity(new Intent(this, ConversationActivity.class).putExtra(ConversationActivity.BUNDLE_CONVERSATION_ID, conversation.getId()));
        finish();
    }
}
