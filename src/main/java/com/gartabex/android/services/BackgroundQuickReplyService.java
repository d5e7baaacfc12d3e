package com.gartabex.android.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import lib.common.util.log.DebugLog;
import lib.core.platform.notification.SignupNotificationCanceller;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;
import app.core.util.EntitlementUtil;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.activity.QuickReplyActivity;
import com.gartabex.data.Persona;
import com.gartabex.data.User;

/**
 * Opens QuickReplyActivity for a message notification, or ConversationActivity when quick reply is
 * not owned or is switched off.
 */
public class BackgroundQuickReplyService extends IntentService {

    public static String TAG = "BackgroundQuickReplyService";

    public BackgroundQuickReplyService() {
        super("BackgroundQuickReplyService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        IronSource.debug(TAG, " onHandleIntent Intent: " + intent);
        GartaBexApplication app = (GartaBexApplication) getApplicationContext();
        GartaBexAPI api = app.getApi();
        // All five extras are required; otherwise nothing happens and notifications are not
        // cleared.
        if (api!=null && intent!=null && intent.hasExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID) &&
                intent.hasExtra(SignupNotificationCanceller.EXTRA_PERSONA) &&
                intent.hasExtra(SignupNotificationCanceller.EXTRA_CONTACT_ID) &&
                intent.hasExtra(SignupNotificationCanceller.EXTRA_SENDER_ID) &&
                intent.hasExtra(SignupNotificationCanceller.EXTRA_TIMESTAMP)) {
            api.signupNotificationCanceller.clearMessageNotifications();
            // Collapses the notification shade and other system dialogs so the started activity is
            // visible.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            User user = null;
            // user stays null when logged out, which sends the flow to the ConversationActivity
            // branch.
            if (api.userService!=null &&
                     ((UserServiceImpl) api.userService).isLoggedIn()) {
                user = ((UserServiceImpl) api.userService).currentUser;
            }
            if (user != null && EntitlementUtil.ownsQuickReply(user) &&
                    api.freshInstallFlags.isQuickReplyEnabled()) {
                DebugLog.logAppended(DebugLog.newBuilder("ConversationActivity.isActive: ").append(ConversationActivity.isActive).append(", ConversationActivity.conversationId: "), ConversationActivity.conversationId, TAG);
                // Quick reply opens unless that same conversation, compared case-insensitively, is
                // already showing in ConversationActivity; then nothing is started.
                if (!ConversationActivity.isActive || (ConversationActivity.isActive && !intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID).equalsIgnoreCase(ConversationActivity.conversationId))) {
                    IronSource.debug(TAG, "Starting Quick Reply Activity");
                    Intent intent1 = new Intent(this, QuickReplyActivity.class);
                    Persona persona = (Persona) intent.getSerializableExtra(SignupNotificationCanceller.EXTRA_PERSONA);
                    intent1.putExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID, intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID));
                    intent1.putExtra(SignupNotificationCanceller.EXTRA_PERSONA, persona);
                    intent1.putExtra(SignupNotificationCanceller.EXTRA_CONTACT_ID, intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONTACT_ID));
                    intent1.putExtra(SignupNotificationCanceller.EXTRA_SENDER_ID, intent.getStringExtra(SignupNotificationCanceller.EXTRA_SENDER_ID));
                    // A missing timestamp becomes 0.
                    intent1.putExtra(SignupNotificationCanceller.EXTRA_TIMESTAMP, intent.getLongExtra(SignupNotificationCanceller.EXTRA_TIMESTAMP, 0));
                    // Multi-pane keeps the existing task; otherwise CLEAR_TASK removes the task's
                    // activities before QuickReplyActivity starts.
                    if (BaseActivity.isMultiPane){
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent1);
                }
            } else {
                IronSource.debug(TAG, "User does not own quick reply feature/switched off the QuickReply Feature, Starting Conversation Activity");
                TaskStackBuilder builder = TaskStackBuilder.create(this);
                builder.addParentStack(HomeActivity.class);

                Intent intent1 = new Intent(this, ConversationActivity.class);
                // With NEW_TASK, CLEAR_TOP reuses an existing ConversationActivity in the task and
                // finishes the activities above it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // ConversationActivity reads the id under its own bundle key, not the notification
                // extra key.
                intent1.putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID));
                IronSource.debug(TAG, DebugLog.newBuilder("Builder for conversation: ").append(intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID)).toString());
                builder.addNextIntent(intent1);
                builder.startActivities();
            }
        }
    }
}
