package com.gartabex.android.voice;

import static com.gartabex.android.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.client.android.fragments.CallHistoryRefreshListener;

import backend.BackendServer;
import backend.StandIn;
import client.core.platform.voice.CallStackWrapperImpl;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.activity.DialerActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.activity.InCallActivity;
import com.gartabex.android.fragment.BaseBlockingFragment;
import com.gartabex.android.fragment.CallHistoryFragment;
import com.gartabex.data.CallLog;
import com.gartabex.data.GartaBexCall;


import lib.core.user.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sip.SipStack;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
    private BackendServer server;
    private HomeActivity home;
    private CallHandlingService callHandling;

    @Before
    public void signInAndAttachTheCallStack() throws Exception {
        server = StandIn.start();
        // the device has an id (Robolectric's has none), and the app's process starts
        Host.signIn(app, "caller" + System.nanoTime(), "secret");
        // the host's part: the app's services are bound as the system would bind them
        callHandling = Robolectric.buildService(CallHandlingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CallHandlingService.class),
                new ComponentName(app, CallHandlingService.class), callHandling.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LinphoneCallStackService.class),
                new ComponentName(app, LinphoneCallStackService.class),
                Robolectric.buildService(LinphoneCallStackService.class).create().get().onBind(null));
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // the job the home screen scheduled runs
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(LinphoneJob.JOB_ID));
        Robolectric.buildService(LinphoneJob.class).create().get().onStartJob(null);
        Host.runFor(100);
    }

    @After
    public void stop() {
        ((CallStackWrapperImpl) app.getApi().callingService.callStackWrapper).tearDown(me());
        server.stop();
    }

    private String me() {
        return ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private CallHistoryFragment history() {
        return (CallHistoryFragment) home.getSupportFragmentManager().findFragmentByTag("calls");
    }

    private Activity nextInCallScreen(String type) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra(InCallActivity.EXTRA_INCALL_TYPE));
        return Host.launch(next);
    }

    private void endFromTheScreenAndSeeItInHistory(Activity inCall, String address, CallLog.CallType type) throws Exception {
        inCall.findViewById(R.id.in_call_hang_up).performClick();
        Host.runFor(50);
        assertTrue(inCall.isFinishing());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        waitFor(() -> history().callLogAdapter.getItemCount() == 1);
        CallLog log = (CallLog) history().callLogAdapter.getItem(0);
        assertEquals(address, log.getOtherPartyAddress());
        assertEquals(type, log.getCallType());
    }

    @Test
    public void anIncomingCallOpensTheInCallScreenAndEndsInTheHistory() throws Exception {
        SipStack.incomingCall("friend@chat", me());
        Host.runFor(50);
        Activity inCall = nextInCallScreen("INCOMING_CALL");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        inCall.findViewById(R.id.in_call_answer).performClick();
        Host.runFor(50);
        assertEquals(inCall.getString(R.string.call_state_connected),
                ((TextView) inCall.findViewById(R.id.in_call_state)).getText().toString());
        endFromTheScreenAndSeeItInHistory(inCall, "friend@chat", CallLog.CallType.INCOMING);
    }

    @Test
    public void anOutgoingCallFromTheDialerOpensTheInCallScreenAndEndsInTheHistory() throws Exception {
        home.findViewById(R.id.fab_dialer).performClick();
        Activity dialer = Host.launch(shadowOf(home).getNextStartedActivity());
        assertEquals(DialerActivity.class, dialer.getClass());
        Host.runFor(50);
        ((EditText) dialer.findViewById(R.id.dialer_number)).setText("buddy@chat");
        dialer.findViewById(R.id.dialer_call).performClick();
        Host.runFor(50);
        assertTrue(dialer.isFinishing());
        Activity inCall = nextInCallScreen("OUTGOING_CALL");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        SipStack.remoteAnswer(((CallStackWrapperImpl) app.getApi().callingService.callStackWrapper).calls.get("buddy@chat"));
        Host.runFor(50);
        endFromTheScreenAndSeeItInHistory(inCall, "buddy@chat", CallLog.CallType.OUTGOING);
    }

    @Test
    public void aFavouritesCallButtonCallsThePersonAndTheAddContactButtonOpensTheContactsInsertScreen() throws Exception {
        app.getApi().getContactsService().addContactMethodToFavorites(app.getApi().getContactsService().getContactMethod("pal@chat"));
        home.getSupportFragmentManager().findFragmentByTag("FavoritesFragment").setUserVisibleHint(true);
        RecyclerView grid = home.findViewById(R.id.favorites_recycler_view);
        waitFor(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 4000);
            return grid.getChildCount() == 2;
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        grid.getChildAt(1).findViewById(R.id.favorite_call).performClick();
        Host.runFor(50);
        nextInCallScreen("OUTGOING_CALL");
        assertEquals(SipStack.State.RINGING_OUT, ((CallStackWrapperImpl) app.getApi().callingService.callStackWrapper).calls.get("pal@chat").state);

        home.findViewById(R.id.favorites_add_contact).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
    }

    private void confirm(String dialogTag) throws Exception {
        CallHistoryFragment history = history();
        history.callLogAdapter.onLongClickListener.onLongClick(history.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        history.showDialog(dialogTag);
        Host.runFor(50);
        ((AlertDialog) ((DialogFragment) history.getChildFragmentManager().findFragmentByTag(dialogTag)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        assertNull(CallHistoryFragment.getActionMode(history));
    }

    private void refresh() throws Exception {
        history().swipeRefreshLayout.setRefreshing(true);
        CallHistoryFragment.getSwipeRefreshLayout(history());
        new CallHistoryRefreshListener(history()).onRefresh();
        waitFor(() -> !CallHistoryFragment.isRefreshing(history()));
    }

    @Test
    public void historyItemsMarkedReadOrDeletedStaySoAfterARefresh() throws Exception {
        SipStack.remoteHangUp(SipStack.incomingCall("first@chat", me()));
        SipStack.remoteHangUp(SipStack.incomingCall("second@chat", me()));
        waitFor(() -> history().callLogAdapter.getItemCount() == 2);
        CallLog newest = (CallLog) history().callLogAdapter.getItem(0);
        assertEquals(CallLog.CallType.MISSED, newest.getCallType());
        assertFalse(newest.isRead());

        confirm("confirm_mark_read");
        waitFor(() -> ((CallLog) history().callLogAdapter.getItem(0)).isRead());
        refresh();
        assertTrue(((CallLog) history().callLogAdapter.getItem(0)).isRead());
        assertFalse(((CallLog) history().callLogAdapter.getItem(1)).isRead());

        confirm("confirm_deletion");
        waitFor(() -> history().callLogAdapter.getItemCount() == 1);
        refresh();
        assertEquals(1, history().callLogAdapter.getItemCount());
        assertEquals("first@chat", ((CallLog) history().callLogAdapter.getItem(0)).getOtherPartyAddress());
    }

    @Test
    public void blockingTheCallerOfARowMarksItBlocked() throws Exception {
        SipStack.remoteHangUp(SipStack.incomingCall("pest@chat", me()));
        waitFor(() -> history().callLogAdapter.getItemCount() == 1);
        history().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.call_log_block).performClick();
        Host.runFor(50);
        ((AlertDialog) ((DialogFragment) history().getChildFragmentManager()
                .findFragmentByTag(BaseBlockingFragment.TAG_BLOCK_DIALOG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history().recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.call_log_blocked).getVisibility() == View.VISIBLE);
        assertTrue(((UserServiceImpl) app.getApi().userService).currentUser
                .getBlockedContactMethods().contains("pest@chat"));
    }

    @Test
    public void removingTheTaskHangsUpTheCallsOn() throws Exception {
        SipStack.Call call = SipStack.incomingCall("late@chat", me());
        Host.runFor(50);
        Activity inCall = nextInCallScreen("INCOMING_CALL");
        inCall.findViewById(R.id.in_call_answer).performClick();
        Host.runFor(50);
        callHandling.onTaskRemoved(home.getIntent());
        Host.runFor(50);
        assertEquals(SipStack.State.ENDED, call.state);
        assertTrue(inCall.isFinishing());
    }

    @Test
    public void aCallAnnouncedByPushKeepsItsNameAndDialIdWhenTheStackRingsItIn() throws Exception {
        // as the push service announces it, then the call stack rings the same call in
        app.getApi().callingService.showIncomingCall(GartaBexCall.CallState.INCOMING, "friend@chat", "Friend",
                System.currentTimeMillis(), "dial-7", "+15550001111");
        SipStack.incomingCall("friend@chat", me());
        Host.runFor(50);
        assertEquals("INCOMING_CALL", shadowOf(app).getNextStartedActivity().getStringExtra(InCallActivity.EXTRA_INCALL_TYPE));
        assertNull(shadowOf(app).getNextStartedActivity());
        GartaBexCall call = app.getApi().callingService.getCall("friend@chat");
        assertEquals("Friend", call.getDisplayString());
        assertEquals("dial-7", call.getPickUpId());
    }
}
