package com.gartabex.android.activity;

import android.os.Bundle;

import com.gartabex.android.fragment.GroupConversationFragment;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Shows a conversation: the conversation id and the members that could not be reached come as
 * extras.
 */
public class GroupConversationActivity extends BaseActivity {

    public static final String BUNDLE_CONVERSATION_ID = "com.gartabex.android.activity.BUNDLE_CONVERSATION_ID";
    public static final String BUNDLE_FAILED_NPTN_DISPLAY_STRING = "com.gartabex.android.activity.BUNDLE_FAILED_NPTN_DISPLAY_STRING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setupActionBar(true, true);
        addFragmentIfNeeded(R.id.conversation_fragment_container,
                GroupConversationFragment.newInstance(getIntent().getStringExtra(BUNDLE_CONVERSATION_ID), false,
                        getIntent().getStringExtra(BUNDLE_FAILED_NPTN_DISPLAY_STRING)), GroupConversationFragment.TAG);
    }
}
