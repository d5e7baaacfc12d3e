package com.gartabex.android.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.client.android.listeners.FABInterface;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;
import com.gartabex.android.voice.LinphoneJob;

import lib.core.user.impl.UserServiceImpl;

/**
 * The home screen of a signed-in user: the call history, and a button that opens the dialer. The
 * call stack is attached (LinphoneJob) once a user is signed in.
 */
public class HomeActivity extends BaseActivity implements FABInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.fab_dialer).setOnClickListener(v -> startActivity(new Intent(this, DialerActivity.class)));
        if (((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
            addFragmentIfNeeded(R.id.calls_container, new CallHistoryFragment(), "calls");
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(LinphoneJob.JOB_ID,
                    new ComponentName(this, LinphoneJob.class)).setOverrideDeadline(0).build());
        }
    }

    @Override
    public void setFabVisible(boolean visible) {
        findViewById(R.id.fab_dialer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
