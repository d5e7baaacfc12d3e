package com.gartabex.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.Toast;

import client.core.calling.impl.CallingServiceImpl;

import com.gartabex.android.R;
import com.gartabex.android.voice.LinphoneCallStackService;

/**
 * The dialer: a number or address and a call button. The call goes out through the calling
 * service; the call stack service (started and bound here) sets the stack up when none is there.
 */
public class DialerActivity extends BaseActivity implements ServiceConnection {

    public LinphoneCallStackService callStackService;
    public EditText numberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRedirect()) {
            return;
        }
        setContentView(R.layout.activity_dialer);
        numberView = findViewById(R.id.dialer_number);
        findViewById(R.id.dialer_call).setOnClickListener(v -> call());
        Intent stack = new Intent(this, LinphoneCallStackService.class);
        startService(stack);
        bindService(stack, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (numberView != null) {
            unbindService(this);
        }
    }

    void call() {
        String number = numberView.getText().toString().trim();
        if (number.isEmpty()) {
            return;
        }
        CallingServiceImpl callingService = gartaBexAPI.callingService;
        if (callingService.callStackWrapper == null && callStackService != null) {
            callStackService.getCallStack();
        }
        if (callingService.makeCall(number)) {
            finish();
        } else {
            Toast.makeText(this, R.string.call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof LinphoneCallStackService.LocalBinder) {
            callStackService = ((LinphoneCallStackService.LocalBinder) binder).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callStackService = null;
    }
}
