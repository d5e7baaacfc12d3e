package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import client.core.calling.impl.CallingServiceImpl;
import client.core.platform.calls.CallEventAdapter;

import com.gartabex.android.R;
import com.gartabex.data.GartaBexCall;
import com.gartabex.data.impl.GartaBexCallImpl;

/**
 * The in-call screen of one call, by other-party address: who, the call's state, answer (an
 * incoming call still ringing) and hang up. It closes when the call ends.
 */
public class InCallActivity extends BaseActivity {

    public static final String EXTRA_OTHER_PARTY_ADDRESS = "com.gartabex.android.activity.EXTRA_OTHER_PARTY_ADDRESS";
    public static final String EXTRA_INCALL_TYPE = "com.gartabex.android.activity.EXTRA_INCALL_TYPE";

    public String otherPartyAddress;
    public TextView stateView;
    public View answerButton;
    public final CallEventAdapter callEvents = new CallEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_call);
        stateView = findViewById(R.id.in_call_state);
        answerButton = findViewById(R.id.in_call_answer);
        answerButton.setOnClickListener(v -> callingService().answerCall(callingService().getCall(otherPartyAddress)));
        findViewById(R.id.in_call_hang_up).setOnClickListener(v -> {
            GartaBexCallImpl call = callingService().getCall(otherPartyAddress);
            if (call == null) {
                finish();
            } else {
                callingService().endCall(call);
            }
        });
        callingService().addCallEventListener(callEvents);
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callingService().removeCallEventListener(callEvents);
    }

    CallingServiceImpl callingService() {
        return gartaBexAPI.callingService;
    }

    void show(Intent intent) {
        otherPartyAddress = intent.getStringExtra(EXTRA_OTHER_PARTY_ADDRESS);
        GartaBexCallImpl call = callingService().getCall(otherPartyAddress);
        if (call == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.in_call_name)).setText(
                gartaBexAPI.contactsService.getContactMethod(otherPartyAddress).getDisplayString());
        showState(call);
    }

    void showState(GartaBexCall call) {
        boolean ringing = call.getCallState() == GartaBexCall.CallState.INCOMING;
        answerButton.setVisibility(ringing && "INCOMING_CALL".equals(getIntent().getStringExtra(EXTRA_INCALL_TYPE)) ? View.VISIBLE : View.GONE);
        stateView.setText(ringing ? R.string.call_state_incoming
                : call.getCallState() == GartaBexCall.CallState.CONNECTED ? R.string.call_state_connected : R.string.call_state_calling);
    }

    /** Follows this screen's call. */
    class CallEvents extends CallEventAdapter {
        CallEvents() {
            super(Looper.getMainLooper());
        }

        @Override
        public void onCallUpdated(GartaBexCall call) {
            if (call.getOtherPartyAddress().equals(otherPartyAddress)) {
                showState(call);
            }
        }

        @Override
        public void onConnectCall(GartaBexCall call) {
            onCallUpdated(call);
        }

        @Override
        public void onEndCall(GartaBexCall call) {
            if (call.getOtherPartyAddress().equals(otherPartyAddress)) {
                finish();
            }
        }
    }
}
