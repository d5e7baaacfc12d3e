package com.gartabex.android.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.client.android.listeners.FABInterface;

import androidx.fragment.app.Fragment;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;
import com.gartabex.android.voice.LinphoneJob;
import com.gartabex.android.fragment.FavoritesFragment;
import com.gartabex.android.interfaces.ContactListInterface;
import com.gartabex.android.interfaces.FavoritesInterface;
import com.gartabex.android.push.RegisterForPushService;

import lib.core.user.impl.UserServiceImpl;

/**
 * The home screen of a signed-in user: the favourites and the most contacted people, the call
 * history, and a button that opens the dialer. The call stack is attached (LinphoneJob) and the
 * device registered for push (RegisterForPushService) once a user is signed in.
 */
public class HomeActivity extends BaseActivity implements FABInterface, ContactListInterface, FavoritesInterface {

    private static final String TAG_FAVORITES = "FavoritesFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.fab_dialer).setOnClickListener(v -> startActivity(new Intent(this, DialerActivity.class)));
        if (((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
            addFragmentIfNeeded(R.id.fragment_container, FavoritesFragment.newInstance(null, null), TAG_FAVORITES);
            addFragmentIfNeeded(R.id.calls_container, new CallHistoryFragment(), "calls");
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(LinphoneJob.JOB_ID,
                    new ComponentName(this, LinphoneJob.class)).setOverrideDeadline(0).build());
            startService(new Intent(this, RegisterForPushService.class));
        }
    }

    @Override
    public void setFabVisible(boolean visible) {
        findViewById(R.id.fab_dialer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The favourites and the call history are shown: the favourites load their lists, the call history clears the sign-up reminder. */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(() -> {
            for (String tag : new String[]{TAG_FAVORITES, "calls"}) {
                Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
                if (shown != null && shown.isAdded()) {
                    shown.setUserVisibleHint(true);
                }
            }
        });
    }
}
